/*
 * Declares the app's POST calls for Retrofit. Each method takes its target as a @Url string, such
 * as a HttpUrlConfig path, resolved against the Retrofit instance's base URL. Each returns an
 * unstarted Call<Result>, so nothing is sent until the caller runs it. Bodies are either entity
 * objects or a HashMap, turned into the request body by whatever converter Retrofit was set up
 * with; the two multipart methods send one file part or a list of parts instead.
 */
package com.milatia.facecard.net.api;

import com.milatia.facecard.entity.ApplyRequest;
import com.milatia.facecard.entity.Result;
import com.milatia.facecard.entity.Schedule;
import com.milatia.facecard.entity.ShareGroup;
import com.milatia.facecard.entity.Visitor;
import com.milatia.facecard.entity.Weekly;
import com.milatia.facecard.entity.Worker;

import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

/**
 * Some methods declare a JSON Content-type header and others do not, so equal bodies may go out
 * with different content types. The two sendMsg overloads differ only in body type, Worker versus
 * HashMap, and Java picks one by the static type of the argument.
 */
public interface PostApi {

    //登录
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST
    Call<Result> Login(@Url String url, @Body Worker worker);

    //忘记密码验证码
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST
    Call<Result> sendMsg(@Url String url, @Body Worker worker);

    //忘记密码
    @POST
    Call<Result> sendMsg(@Url String url, @Body HashMap map);

    //保存周报
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST
    Call<Result> saveWeekly(@Url String url, @Body Weekly weekly);

    //访客审核
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST
    Call<Result> checkVisitorsList(@Url String url, @Body Visitor visitor);

    //日程列表
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST
    Call<Result> getSchedule(@Url String url, @Body HashMap map);

    //通用列表查询
    @POST
    Call<Result> getMapList(@Url String url, @Body HashMap map);

    //考勤记录
    @POST
    Call<Result> getAttendance(@Url String url, @Body HashMap map);

    //访客列表
    @POST
    Call<Result> getVisitorList(@Url String url, @Body HashMap map);

    //数据值列表
    @POST
    Call<Result> getDataValue(@Url String url, @Body HashMap map);

    //保存申请
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST
    Call<Result> AddApply(@Url String url, @Body ApplyRequest request);

    //保存日程
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST
    Call<Result> submitSchedule(@Url String url, @Body Schedule schedule);

    //保存组
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST
    Call<Result> submitShareGroup(@Url String url, @Body ShareGroup shareGroup);

    //上传文件
    @Multipart
    @POST
    Call<Result> upload(@Url String url, @Part MultipartBody.Part file);

    //上传文件s
    @Multipart
    @POST
    Call<Result> postFile(@Url String url, @Part List<MultipartBody.Part> requestBody);

    //获取token
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST
    Call<Result> getToken(@Url String url, @Body Worker worker);
}
