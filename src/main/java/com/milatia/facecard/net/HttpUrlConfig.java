/*
 * Holds the server settings the network code reads: BASE_URL, a timeout in seconds and a set of
 * endpoint paths. OkHttpClientManager applies the timeout to its client, and the paths are strings
 * a caller passes as the @Url of a PostApi method. All fields are public static and not final, so
 * any code can reassign them at runtime, and the change is seen by everything that reads them
 * afterwards.
 */
package com.milatia.facecard.net;

public class HttpUrlConfig {

    /**
     * Root address of the API; it ends in '/'.
     */
    public static String BASE_URL = "https://iot.company.example:11008/oa/";

    /**
     * In seconds; used for the connect, write and read timeouts alike, so a slow request can wait
     * up to 15 seconds in each phase.
     */
    public static int time = 15;
    /**
     * A complete address rather than a path relative to BASE_URL, ending in '/'.
     */
    public static String INVITE_URL = "http://iot.company.example/#/mobile/visitorInvite/";
    /**
     * Endpoint paths have no leading slash. Some start with "cs/mobile" and others with "mobile/",
     * and the code keeps both forms as they are.
     */
    public static String LOGIN = "cs/mobile/worker/login"; //登录
    public static String ADD_USER = "cs/mobile/worker/addWorkerPswd"; //注册
    public static String REST_PSWD = "cs/mobile/worker/restWorkerPswd"; //忘记密码
    public static String VISITOR_LIST = "mobile/cs/visitor/page"; //访客
    public static String GET_WEEK = "mobile/oa/weekly/getByWeek"; //获取周报
    public static String SAVE_WEEK = "mobile/oa/weekly/save"; //保存周报
    public static String ATTENDANCE = "mobile/cs/attendRec/sel"; //考勤记录
    public static String COUNT = "mobile/oa/request/countForMobileCheck"; //审批数量
    public static String APPROVAL_LIST = "mobile/oa/request/pageForMobileCheck"; //审批列表
    public static String APPROVAL_RELAY = "mobile/oa/request/pageForMobileCopy"; //审批抄送列表
    public static String NOTIFY_LIST = "mobile/oa/mobileNotify/page"; //通知列表
    public static String GET_MEETING = "mobile/oa/meeting/get"; //会议列表
    public static String MEETING_LIST = "mobile/oa/meeting/page"; //会议通知
    public static String GET_MEETING_WORKER = "mobile/oa/meetingWorker/sel"; //会议参会人员
    public static String SCHEDULE_LIST = "mobile/oa/schedule/sel/all"; //自己日程列表
    public static String CONTACTS_LIST = "cs/mobile/worker/selPhone"; //企业通讯录列表
    public static String COPY_LIST = "cs/mobile/worker/sel"; //选择联系人列表
    public static String GET_CHEDULE = "mobile/oa/schedule/get"; //获取日程详情
    public static String DATA_VALUE = "mobile/oa/dataValue/sel"; //获取日程类型
    public static String GET_MSG = "cs/mobile/worker/sendMsg"; //忘记密码验证码
    public static String SUBMIT_APPROVAL = "mobile/oa/review/check"; //审核和抄送通过
    public static String TRANSFER_APPROVAL = "mobile/oa/review/change"; //审核转交
    public static String APPLY_LIST = "mobile/oa/request/page"; //申请列表
    public static String ADD_APPLY = "mobile/oa/request/add"; //提交申请
    public static String ADD_SHARE_GROUP = "mobile/oa/shareGroup/add";//增加新分享组
    public static String SAVE_SHARE_GROUP = "mobile/oa/scheduleGroup/add";//保存分享组
    public static String SHARE_GROUP_LIST = "mobile/oa/shareGroup/sel";//查询分享组
    public static String REVIEW_FLOW = "mobile/oa/reviewFlow/getByWorker";//查询个人审批流程
    public static String UPLOAD = "mobile/sys/upload/uploadFileName"; //上传文件
    public static String UPLOAD_LIST = "mobile/sys/upload/uploadFilesName"; //上传文件
    public static String GET_TOKEN = "mobile/cs/visitor/getWorkerToken"; //获取token
    public static String SEND_MSG = "mobile/cs/visitor/sendUrlToVisitor"; //发送邀请函
    public static String VISITOR_CHECK = "mobile/cs/visitor/check"; //同意或拒绝申请与邀请
    public static String GET_DATE_SPAN = "mobile/oa/request/getDateSpan"; //获取请假天数
    public static String FINISH_CHEDULE = "mobile/oa/schedule/finish"; //完成日程
     public static String MOD_SHARE_GROUP = "mobile/oa/shareGroup/mod";//修改分组
    public static String SCHEDULE_GROUP_LIST = "mobile/oa/scheduleGroup/sel";//查询用户加入分享组
    public static String SUBMIT_CHEDULE = "mobile/oa/schedule/add"; //提交编辑的日程
    public static String MOD_CHEDULE = "mobile/oa/schedule/mod"; //修改编辑的日程
    public static String DEL_CHEDULE = "mobile/oa/schedule/del"; //删除日程
}
