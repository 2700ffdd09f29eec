/*
 * Wraps backend endpoints in methods that each enqueue an asynchronous Retrofit call through the
 * shared PostApi proxy and report the outcome through side effects rather than return values. In
 * each request method the reply is a Result whose integer code 200 means success. Its untyped
 * payload is turned back into JSON with fastjson, bound to beans with Gson or fastjson, and
 * published on the default EventBus, usually as an EventMsg with a string tag. Other codes usually
 * show the server's returnMsg as a toast. login fills the static Config fields and caches the user
 * under "user", which sendMsg and the 401 branches read back later.
 */
package com.milatia.facecard.net.api;

import android.annotation.SuppressLint;
import android.util.Log;
import android.widget.Toast;

import com.milatia.facecard.MyApplication;
import com.milatia.facecard.R;
import com.milatia.facecard.bean.SortModel;
import com.milatia.facecard.config.Config;
import com.milatia.facecard.entity.ApplyRequest;
import com.milatia.facecard.entity.AttendRec;
import com.milatia.facecard.entity.DataValue;
import com.milatia.facecard.entity.EventMsg;
import com.milatia.facecard.entity.Meeting;
import com.milatia.facecard.entity.MobileNotify;
import com.milatia.facecard.entity.Result;
import com.milatia.facecard.entity.ReviewNode;
import com.milatia.facecard.entity.Schedule;
import com.milatia.facecard.entity.ScheduleAll;
import com.milatia.facecard.entity.ScheduleFile;
import com.milatia.facecard.entity.ShareGroup;
import com.milatia.facecard.entity.Visitor;
import com.milatia.facecard.entity.Weekly;
import com.milatia.facecard.entity.Worker;
import com.milatia.facecard.net.HttpUrlConfig;
import com.milatia.facecard.net.RetrofitManager;
import com.milatia.facecard.utils.CacheUtils;
import com.milatia.facecard.utils.LogUtils;
import com.milatia.facecard.utils.SharedUtil;
import com.milatia.facecard.utils.ToastUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Singleton client. It also implements Callback<JsonObject>, so the instance itself can be passed
 * to a Retrofit call whose body is a raw Gson JsonObject.
 */
public class AppServiceApi implements Callback<JsonObject> {

    /**
     * Created lazily by getInstance. The private constructor makes getInstance the only way to
     * obtain it.
     */
    private static AppServiceApi instance;
    /**
     * The remaining collaborators are static and are assigned in getInstance, not in the
     * constructor. Instance methods use them without null checks; that works only because every
     * instance has first passed through getInstance.
     */
    private static MyApplication application;
    /**
     * Retrofit proxy. Each proxy method takes an HttpUrlConfig path as its first argument, so one
     * proxy method can serve many endpoints; getAttendance, for example, is also used for
     * approvals, notices and meeting lists.
     */
    private static PostApi mAppService;
    /**
     * Disk cache rooted at Config.getmFileHome(). It holds the logged-in Worker under the key
     * "user": login writes it, and sendMsg, getConunt and getVisitorsList read it.
     */
    private static CacheUtils mCache;

    /**
     * Private so that no second instance can be created outside getInstance.
     */
    private AppServiceApi() {}

    /**
     * Synchronized, so two threads cannot both see instance as null and build two copies. Each
     * static is checked separately on every call, not only when the instance is first created, so
     * a field that is still null is assigned on a later call.
     */
    public static synchronized AppServiceApi getInstance() {
        if (instance == null) {
            instance = new AppServiceApi();
        }
        if (mAppService == null) {
            mAppService = RetrofitManager.getApiInstance(PostApi.class);
        }
        if (mCache == null){
            mCache = CacheUtils.getInstance(Config.getmFileHome());
        }
        if (application == null) {
            application = MyApplication.getInstance();
        }
        return instance;
    }

    /**
     * LOGIN
     */
    public void login(Worker worker) {

        // Sends the Worker to the LOGIN path, and all further work happens in the callback. On
        // code 200 the Worker in the payload is stored in Config, in preferences and in the cache,
        // and only then is "login_finish" posted. Subscribers reacting to that event can therefore
        // already read Config.TOKEN and the cached "user".
        Call<Result> call = mAppService.Login(HttpUrlConfig.LOGIN,worker);
        Log.e("call====", JSON.toJSONString(call));
        call.enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                Log.e("login body", "message请求-》response= ");
                // A null body is ignored without any toast. Retrofit returns null from body() for
                // non-2xx HTTP statuses and keeps that payload in errorBody, so such replies
                // produce no user-visible result here.
                if (response.body() != null) {
                    Log.e("login body", "message请求-》response= " + response.body());
                    Log.e("login toString", "message请求-》response= " + response.toString());

                    Result result = response.body();
                    Log.e("login toString", "message请求-》result= " + result.getCode());
                    Object object =  result.getResult();

                    // The business code sits inside the Result body and is separate from the HTTP
                    // status. Only 200 is treated as success, and every other value goes to the
                    // else branch with its returnMsg.
                    if (result.getCode().intValue() == 200) {

                        // getResult() comes back as a generic structure rather than a Worker. It
                        // is written back to JSON text with fastjson and then bound with Gson; the
                        // anonymous TypeToken subclass carries the target type Worker.
                        Worker loggedInWorker = new Gson().fromJson(JSONObject.toJSONString(object), new TypeToken<Worker>() {}.getType());
                        Log.e("login toString", "message请求-》Worker= " + (loggedInWorker.getToken() != null));
                        Log.e("login toString", "message请求-》WORKER_ID_ENCODE= " + (loggedInWorker.getWorkerIdEncode() != null));
                        // The token is saved twice: persisted through SharedUtil under "token",
                        // and kept in the static Config.TOKEN, which the rest of the process
                        // reads.
                        SharedUtil.putString(application, "token", loggedInWorker.getToken());
                        Config.TOKEN = loggedInWorker.getToken();
                        // Worker id, company id, encoded id and the visitor permission flag all
                        // come from the same login reply. Config therefore describes a single user
                        // until the next login replaces all of them together.
                        Config.WORKER_ID = loggedInWorker.getCsWorkerId();
                        Config.COMPANY_ID = loggedInWorker.getCompanyId();
                        Config.WORKER_ID_ENCODE = loggedInWorker.getWorkerIdEncode();
                        Config.isAllowVisitor = loggedInWorker.getIsAllowVisitor();

                        // Readers of this int preference must use exactly the key string written
                        // here.
                        SharedUtil.putInt(application,"isAllowVobjectisitor",loggedInWorker.getIsAllowVisitor());
                        // This cache entry is the source of the encoded worker id that getToken
                        // later needs when a 401 reply arrives.
                        mCache.put("user", loggedInWorker);

                        // Reads the entry straight back from the cache. The value is used only for
                        // the log line below.
                        Worker worker = (Worker)mCache.getSerializable("user");
                        Log.e("login", "message请求-》worker1 getBirthday= " + worker.getBirthday());

                        // Posted as a bare String rather than an EventMsg, so only subscribers
                        // that accept String receive it.
                        EventBus.getDefault().post("login_finish");
                    } else {
                        Log.e("login body else", "message请求-》response= " + response.body().getReturnMsg());
                        ToastUtil.showMessage(application, response.body().getReturnMsg(), Toast.LENGTH_SHORT);
                    }
                }

            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                // A transport failure is logged only. The login screen gets no event and no toast.
                Log.e("login onFailure", "message请求-》response= " + t);
            }
        });
    }

    /**
     * Reset password
     */
    public void restPswd(Worker worker) {

        // Reuses the Login proxy method with the REST_PSWD path, so the Worker goes out in the
        // same body form as at login. Success changes neither Config nor the cache; it only posts
        // "to_Main" and shows the localized reset message.
        Call<Result> call = mAppService.Login(HttpUrlConfig.REST_PSWD,worker);
        Log.e("call====", JSON.toJSONString(call));
        call.enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                Log.e("login body", "message请求-》response= " );
                if (response.body() != null) {
                    Log.e("login body", "message请求-》response= " + response.body());
                    Log.e("login toString", "message请求-》response= " + response.toString());
                    Result result = response.body();
                    Log.e("login toString", "message请求-》Worker= " + result.getCode());
                    if (result.getCode().intValue() == 200) {
                        // The same String event addUser posts on success, so one subscriber
                        // handles both flows the same way.
                        EventBus.getDefault().post("to_Main");
                        ToastUtil.showMessage(application, R.string.password_reset_success, Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil.showMessage(application, response.body().getReturnMsg(), Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                Log.e("login onFailure", "message请求-》response= " + t);
            }
        });
    }

    /**
     * Registers a Worker through the sendMsg proxy method at ADD_USER. On success it posts the
     * String "to_Main" and shows the localized register_success toast; any other code shows
     * returnMsg.
     */
    public void addUser(Worker worker) {
        Call<Result> call = mAppService.sendMsg(HttpUrlConfig.ADD_USER,worker);
        Log.e("call====", JSON.toJSONString(call));
        call.enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                if (response.body() != null) {
                    Log.e("getMsg", "message请求-》response= " + response);
                    Result result = response.body();
                    Log.e("login toString", "message请求-》Worker= " + result.getCode());
                    if(result.getCode().intValue() == 200){
                        EventBus.getDefault().post("to_Main");
                        ToastUtil.showMessage(application, R.string.register_success, Toast.LENGTH_SHORT);
                    }else {
                        ToastUtil.showMessage(application, response.body().getReturnMsg(), Toast.LENGTH_SHORT);
                    }
                }

            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                Log.e("onFailure", "message请求-》response= " + t);
            }
        });
    }

    /**
     * Requests a message for a phone number. The body sent is a new Worker with only the phone
     * number set. A 200 reply produces no event and no toast; only a non-200 code shows returnMsg,
     * so a caller that wants success feedback must provide it itself.
     */
    public void getMsg(String telephone) {
        Log.e("getMsg", "sendMessage-》 url=" + HttpUrlConfig.GET_MSG + "--->" + telephone);
        HashMap map = new HashMap<String, String>();
        map.put("phoneNumber", telephone);
        Worker worker = new Worker();
        worker.setPhoneNumber(telephone);

        Log.e("call worker====", JSON.toJSONString(worker));
        Call<Result> call = mAppService.sendMsg(HttpUrlConfig.GET_MSG,worker);
        Log.e("call====", JSON.toJSONString(call));

        call.enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {

                Result result = response.body();
                if (result != null) {
                    Log.e("getMsg", "message请求-》response= " + response);
                    // Success is silent: this branch runs only for codes other than 200.
                    if(result.getCode().intValue() != 200){
                        ToastUtil.showMessage(application, response.body().getReturnMsg(), Toast.LENGTH_SHORT);
                    }
                }

            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                Log.e("onFailure", "message请求-》response= " + t);
            }
        });
    }

    /**
     * Sends an invitation to phoneNumber. The map also carries the cached user's workerId and an
     * invite link built by appending that user's encoded id to INVITE_URL. For example, a prefix
     * "p/" and encoded id "a9" give "p/a9". This needs a completed login, because the cached
     * "user" supplies both values.
     */
    public void sendMsg(String phoneNumber) {
        LogUtils.i("sendMsg --->phoneNumber=", phoneNumber);
        HashMap map = new HashMap<String, String>();
        map.put("phoneNumber", phoneNumber);
        // When mCache is null, only phoneNumber is sent.
        if(mCache != null) {
            Worker worker = (Worker) mCache.getSerializable("user");
            map.put("workerId", worker.getCsWorkerId());
            map.put("url", HttpUrlConfig.INVITE_URL + worker.getWorkerIdEncode());
        }
        Call<Result> call = mAppService.sendMsg(HttpUrlConfig.SEND_MSG,map);
        Log.e("call====", JSON.toJSONString(call));
        call.enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                // The body is read before any check. For non-2xx HTTP statuses it is null, which
                // is why the status is tested below before result is used.
                Result result = response.body();
                if (response != null) {
                    Log.e("sendMsg", "message请求-》response= " + response);
                    // This is the only handler here that tests the HTTP status itself. A non-200
                    // status shows the generic abnormal_server message, because no parsed Result
                    // is available to supply a returnMsg.
                    if (response.code() == 200) {
                        if(result.getCode().intValue() == 200){
                            Log.e("sendMsg toString", "message请求-》result= " + JSONObject.toJSONString(result.getResult()));
                            // A fixed success toast. No event is posted, so nothing else learns
                            // that the message was sent.
                            ToastUtil.showMessage(application, "发送成功", Toast.LENGTH_SHORT);
                        }else {
                            ToastUtil.showMessage(application, response.body().getReturnMsg(), Toast.LENGTH_SHORT);
                        }

                    } else if (response.code() != 200) {
                        ToastUtil.showMessage(application, R.string.abnormal_server, Toast.LENGTH_SHORT);
                    }
                }

            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                Log.e("onFailure", "message请求-》response= " + t);
            }
        });
    }

    /**
     * Gets a new session token for an encoded worker id; the 401 branches of getConunt and
     * getVisitorsList call it. Only Config.TOKEN is replaced. The "token" preference and the
     * cached user keep their old values, and the request that got the 401 is not sent again.
     */
    public void getToken(String workerId_encode) {
        Worker worker = new Worker();
        worker.setWorkerIdEncode(workerId_encode);
        Call<Result> call = mAppService.sendMsg(HttpUrlConfig.GET_TOKEN,worker);
        Log.e("call====", JSON.toJSONString(call));
        call.enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {

                if (response.body() != null) {
                    Log.e("getToken", "message请求-》response= " + response);
                    Result result = response.body();
                    Log.e("getToken toString", "message请求-》Worker= " + result.getCode());
                    if(result.getCode().intValue() == 200){


                        // This local Worker shadows the one built for the request above. It is
                        // bound from the reply payload, the same way login binds its Worker.
                        Worker worker = new Gson().fromJson(JSONObject.toJSONString(result.getResult()), new TypeToken<Worker>() {}.getType());

                        Log.e("getToken toString", "message请求-》result worker1.getToken()= " + (worker.getToken() != null));

                        // A later request picks up the new token only if it reads Config.TOKEN
                        // when it is built. Requests already under way keep what they had.
                        Config.TOKEN =  worker.getToken();
                    }else {

                        ToastUtil.showMessage(application, response.body().getReturnMsg(), Toast.LENGTH_SHORT);

                    }
                }

            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                Log.e("onFailure", "message请求-》response= " + t);
            }
        });
    }
    /**
     * Submits an ApplyRequest to ADD_APPLY. Success shows no toast and posts EventMsg "addApply"
     * with an empty string, leaving any feedback to the subscriber.
     */
    public void addApply(ApplyRequest applyRequest) {
        Log.e("call worker====", JSON.toJSONString(applyRequest));
        Call<Result> call = mAppService.AddApply(HttpUrlConfig.ADD_APPLY, applyRequest);
        Log.e("call====", JSON.toJSONString(call));
        call.enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                if (response.body() != null) {
                    Log.e("addApply", "message请求-》response= " + response);
                    Result result = response.body();
                    Log.e("addApply result.getCode", "message请求-》 " + result.getCode());
                    if(result.getCode().intValue() == 200){
                        Log.e("addApply ", "message请求-》object= " + JSONObject.toJSONString(result.getResult()));
                        EventBus.getDefault().post(new EventMsg("addApply",""));
                    }else {
                        ToastUtil.showMessage(application, response.body().getReturnMsg(), Toast.LENGTH_SHORT);
                    }
                }

            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                Log.e("onFailure", "message请求-》response= " + t);
            }
        });
    }

    /**
     * The four schedule writes all use the submitSchedule proxy method with a Schedule body and
     * differ only in path and in the events they post. finishSchedule shows a toast, then posts
     * "finishSchedule" followed by "refreshSchedule".
     */
    public void finishSchedule(Schedule schedule) {
        Log.e("call finishSchedule====", JSON.toJSONString(schedule));
        Call<Result> call = mAppService.submitSchedule(HttpUrlConfig.FINISH_CHEDULE,schedule);
        Log.e("call====", JSON.toJSONString(call));
        call.enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {

                if (response.body() != null) {
                    Log.e("finishSchedule body", "message请求-》response= " + response.body());
                    Log.e("finishSchedule toString", "message请求-》response= " + response.toString());

                    Result result = response.body();
                    if (result.getCode().intValue() == 200) {

                        Log.e("finishSchedule ", "message请求-》object= " + JSONObject.toJSONString(result.getResult()));

                        ToastUtil.showMessage(application, "提交成功" , Toast.LENGTH_SHORT);

                        // Posted in this order. On a subscriber running on the posting thread,
                        // "finishSchedule" is handled before the refresh starts.
                        EventBus.getDefault().post(new EventMsg("finishSchedule",""));
                        EventBus.getDefault().post(new EventMsg("refreshSchedule",""));
                    } else {
                        Log.e("login body else", "message请求-》response= " + response.body().getReturnMsg());
                        ToastUtil.showMessage(application, response.body().getReturnMsg(), Toast.LENGTH_SHORT);
                    }
                }

            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                Log.e("login onFailure", "message请求-》response= " + t);
            }
        });
    }

    /**
     * Deletes a schedule. The event order is the reverse of finishSchedule's: "refreshSchedule" is
     * posted first, then "delSchedule".
     */
    public void delSchedule(Schedule schedule) {
        Log.e("call delSchedule====", JSON.toJSONString(schedule));
        Call<Result> call = mAppService.submitSchedule(HttpUrlConfig.DEL_CHEDULE,schedule);
        Log.e("call====", JSON.toJSONString(call));
        call.enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {

                if (response.body() != null) {

                    Log.e("delSchedule body", "message请求-》response= " + response.body());
                    Log.e("delSchedule toString", "message请求-》response= " + response.toString());

                    Result result = response.body();
                    if (result.getCode().intValue() == 200) {

                        Log.e("delSchedule ", "message请求-》object= " + JSONObject.toJSONString(result.getResult()));

                        ToastUtil.showMessage(application, "提交成功" , Toast.LENGTH_SHORT);

                        EventBus.getDefault().post(new EventMsg("refreshSchedule",""));
                        EventBus.getDefault().post(new EventMsg("delSchedule",""));
                    } else {
                        Log.e("login body else", "message请求-》response= " + response.body().getReturnMsg());
                        ToastUtil.showMessage(application, response.body().getReturnMsg(), Toast.LENGTH_SHORT);
                    }
                }

            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                Log.e("login onFailure", "message请求-》response= " + t);
            }
        });
    }

    /**
     * An edit posts only "refreshDaySchedule". Subscribers that listen only for "refreshSchedule"
     * are not told about edits.
     */
    public void modSchedule(Schedule schedule) {
        Log.e("call modSchedule====", JSON.toJSONString(schedule));
        Call<Result> call = mAppService.submitSchedule(HttpUrlConfig.MOD_CHEDULE,schedule);
        Log.e("call====", JSON.toJSONString(call));
        call.enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {

                if (response.body() != null) {

                    Log.e("modSchedule body", "message请求-》response= " + response.body());
                    Log.e("modSchedule toString", "message请求-》response= " + response.toString());

                    Result result = response.body();

                    if (result.getCode().intValue() == 200){

                        Log.e("modSchedule ", "message请求-》object= " + JSONObject.toJSONString(result.getResult()));

                        ToastUtil.showMessage(application, "提交成功" , Toast.LENGTH_SHORT);
                        EventBus.getDefault().post(new EventMsg("refreshDaySchedule",""));
                    } else {
                        Log.e("login body else", "message请求-》response= " + response.body().getReturnMsg());
                        ToastUtil.showMessage(application, response.body().getReturnMsg(), Toast.LENGTH_SHORT);
                    }
                }

            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                Log.e("login onFailure", "message请求-》response= " + t);
            }
        });
    }

    /**
     * 新增日程
     * @param schedule
     */
    public void submitSchedule(Schedule schedule) {
        // Success posts the general "refresh" tag as well as "refreshSchedule". Every "refresh"
        // subscriber reacts to new schedules too, since transferApproval and submitApproval post
        // that same tag.
        Log.e("call submitSchedule====", JSON.toJSONString(schedule));

        Call<Result> call = mAppService.submitSchedule(HttpUrlConfig.SUBMIT_CHEDULE,schedule);

        Log.e("call====", JSON.toJSONString(call));
        call.enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {

                if (response.body() != null) {

                    Log.e("submitSchedule body", "message请求-》response= " + response.body());
                    Log.e("submitSchedule toString", "message请求-》response= " + response.toString());

                    Result result = response.body();

                    if (result.getCode().intValue() == 200){

                        Log.e("submitSchedule ", "message请求-》object= " + JSONObject.toJSONString(result.getResult()));

                        ToastUtil.showMessage(application, "提交成功" , Toast.LENGTH_SHORT);
                        EventBus.getDefault().post(new EventMsg("refresh",""));
                        EventBus.getDefault().post(new EventMsg("refreshSchedule",""));
                    } else {
                        Log.e("login body else", "message请求-》response= " + response.body().getReturnMsg());
                        ToastUtil.showMessage(application, response.body().getReturnMsg(), Toast.LENGTH_SHORT);
                    }
                }

            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                Log.e("login onFailure", "message请求-》response= " + t);
            }
        });
    }

    /**
     * Posts the map to TRANSFER_APPROVAL through the generic map method getAttendance. Success
     * shows no toast and posts "refresh" and "count". Here the "count" payload is an empty string,
     * while getConunt's "count" payload is the counter JSON, so a "count" subscriber has to tell
     * the two apart.
     */
    public void transferApproval(HashMap hashMap) {
        Log.e("transferApproval map=", JSON.toJSONString(hashMap));
        Call<Result> call = mAppService.getAttendance(HttpUrlConfig.TRANSFER_APPROVAL,hashMap);
        Log.e("call====", JSON.toJSONString(call));
        call.enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {

                if (response.body() != null) {

                    Log.e("transferApproval body", "message请求-》response= " + response.body());
                    Log.e("transferApproval", "message请求-》response= " + response.toString());

                    Result result = response.body();
                    if (result.getCode().intValue() == 200) {

                        Log.e("transferApproval ", "message请求-》object= " + JSONObject.toJSONString(result.getResult()));

                        EventBus.getDefault().post(new EventMsg("refresh",""));
                        EventBus.getDefault().post(new EventMsg("count",""));
                    } else {
                        Log.e("login body else", "message请求-》response= " + response.body().getReturnMsg());
                        ToastUtil.showMessage(application, response.body().getReturnMsg(), Toast.LENGTH_SHORT);
                    }
                }

            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                Log.e("login onFailure", "message请求-》response= " + t);
            }
        });
    }


    /**
     * Creates a ShareGroup through submitShareGroup. Success posts "modShareGroup", the same tag
     * modShareGroup uses, so subscribers cannot tell a create from an edit.
     */
    public void addShareGroup(ShareGroup shareGroup) {
        Log.e("call worker====", JSON.toJSONString(shareGroup));
        Call<Result> call = mAppService.submitShareGroup(HttpUrlConfig.ADD_SHARE_GROUP, shareGroup);
        Log.e("call====", JSON.toJSONString(call));
        call.enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                if (response.body() != null) {

                    Result result = response.body();
                    if (result.getCode().intValue() == 200) {

                        Log.e("modShareGroup ", "message请求-》object= " + JSONObject.toJSONString(result.getResult()));

                        ToastUtil.showMessage(application, "提交成功" , Toast.LENGTH_SHORT);
                        EventBus.getDefault().post(new EventMsg("modShareGroup",""));

                    } else {
                        Log.e(" else", "message请求-》response= " + response.body().getReturnMsg());
                        ToastUtil.showMessage(application, response.body().getReturnMsg(), Toast.LENGTH_SHORT);
                    }
                }

            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                Log.e("onFailure", "message请求-》response= " + t);
            }
        });
    }

    /**
     * Identical to addShareGroup apart from the MOD_SHARE_GROUP path.
     */
    public void modShareGroup(ShareGroup shareGroup) {
        Log.e("call worker====", JSON.toJSONString(shareGroup));
        Call<Result> call = mAppService.submitShareGroup(HttpUrlConfig.MOD_SHARE_GROUP, shareGroup);
        Log.e("call====", JSON.toJSONString(call));
        call.enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                if (response.body() != null) {

                    Result result = response.body();
                    if (result.getCode().intValue() == 200) {

                        Log.e("modShareGroup ", "message请求-》object= " + JSONObject.toJSONString(result.getResult()));

                        ToastUtil.showMessage(application, "提交成功" , Toast.LENGTH_SHORT);
                        EventBus.getDefault().post(new EventMsg("modShareGroup",""));

                    } else {
                        Log.e(" else", "message请求-》response= " + response.body().getReturnMsg());
                        ToastUtil.showMessage(application, response.body().getReturnMsg(), Toast.LENGTH_SHORT);
                    }
                }

            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                Log.e("onFailure", "message请求-》response= " + t);
            }
        });
    }

    /**
     * Uploads every given file in one multipart request, each as a part named "file" that carries
     * its own file name. For example, a.png and b.png become two parts, both named "file", in the
     * order of the array. The array must not be null; an empty array sends a request with no
     * parts.
     */
    public void fileUpload(File[] files){
        List<MultipartBody.Part> parts = new ArrayList<>(files.length);
        for (File file : files) {
            // Each part is labelled multipart/form-data rather than the file's own media type. The
            // server has only the part name and file name to go on.
            RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            parts.add(MultipartBody.Part.createFormData("file", file.getName(),imageBody));
        }
        mAppService.postFile(HttpUrlConfig.UPLOAD_LIST,parts).enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                if(response.body()!=null){
                    Log.e("fileUpload body", "message请求-》response= " + response.body());
                    Log.e("fileUpload", "message请求-》response= " + response.toString());

                    Result result = response.body();
                    // Only a 200 reply with a non-null payload leads to an event. Other codes, a
                    // null payload and onFailure all end silently, so a screen waiting on "upload"
                    // gets no signal in those cases.
                    if (result.getCode().intValue() == 200){

                        Object object =  result.getResult();

                        Log.e("fileUpload toString", "message请求-》object= " + JSONObject.toJSONString(object));

                        if(object!=null){
                          // The payload is bound with fastjson's parseArray into ScheduleFile
                          // beans, one per uploaded file, and the whole list is posted as
                          // "upload".
                          List<ScheduleFile> newlist =  JSONObject.parseArray(JSONObject.toJSONString(object),ScheduleFile.class);
                            Log.e("fileUpload ScheduleFile", "message请求-》newlist= " + JSONObject.toJSONString(newlist));

                            EventBus.getDefault().post(new EventMsg("upload",newlist));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
            }
        });
    }


    /**
     * Handler for calls typed Call<JsonObject>. It only logs when the response or its body is null
     * and never forwards the JSON.
     */
    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        if (response != null) {
            JsonObject body = response.body();
            if (body == null) {
                Log.e("faceJSON", "请求-》 Worker == null");
            }
        } else {
            Log.e("faceJSON", "请求-》 responce == null");
        }
    }

    /**
     * Logs just the throwable's message. The stack trace is not kept.
     */
    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        Log.e("faceJSON", "请求-》" + t.getMessage());

    }

    /**
     * 查看日程
     *
     */
    public void getSchedule(HashMap hashMap) {
        // Sends the map to GET_CHEDULE through the getSchedule proxy method. A non-null payload is
        // bound to Schedule with fastjson and posted as "getSchedule". A 200 reply with a null
        // payload posts nothing.
        Log.e("call getSchedule====", JSON.toJSONString(hashMap));
        Call<Result> call = mAppService.getSchedule(HttpUrlConfig.GET_CHEDULE,hashMap);
        Log.e("call====", JSON.toJSONString(call));
        call.enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {

                if (response.body() != null) {

                    Log.e("getSchedule body", "message请求-》response= " + response.body());
                    Log.e("getSchedule toString", "message请求-》response= " + response.toString());

                    Result result = response.body();
                    if (result.getCode().intValue() == 200){

                        Object object =  result.getResult();
                        // No empty-schedule event exists. Subscribers only hear back when the
                        // payload is present.
                        if(object != null) {
                            Log.e("getSchedule", "message请求-》object= " + JSONObject.toJSONString(object));

                            Schedule schedule = JSON.parseObject(JSONObject.toJSONString(object), Schedule.class);
                            Log.e("getSchedule", "message请求-》schedule= " + JSONObject.toJSONString(schedule));

                            EventBus.getDefault().post(new EventMsg("getSchedule",schedule));
                        }
                        Log.e("getSchedule ", "message请求-》object= " + JSONObject.toJSONString(object));

                    } else {

                        Log.e("login body else", "message请求-》response= " + response.body().getReturnMsg());
                        ToastUtil.showMessage(application, response.body().getReturnMsg(), Toast.LENGTH_SHORT);
                    }
                }

            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                Log.e("login onFailure", "message请求-》response= " + t);
            }
        });
    }

    /**
     * 获取会议人员列表
     */
    public void getMeetingWorkerList(HashMap hashMap) {
        // Sends the map to GET_MEETING_WORKER and binds the payload to a SortModel list with Gson.
        // On code 200 it posts "MeetingWorkerList" even when the list is empty, unlike
        // getContactsList, which posts only non-empty lists.
        Log.e("getMeetingWorkerList==", JSON.toJSONString(hashMap));
        Call<Result> call = mAppService.getAttendance(HttpUrlConfig.GET_MEETING_WORKER,hashMap);
        Log.e("call====", JSON.toJSONString(call));
        call.enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                Log.e("getWorkerList body", "message请求-》response= " );
                if (response.body() != null) {
                    Log.e("getWorkerList body", "message请求-》response= " + response.body());
                    Log.e("getMeetingWorkerList", "message请求-》response= " + response.toString());

                    Result result = response.body();
                    if (result.getCode().intValue() == 200) {

                        Object object =  result.getResult();

                        Log.e("getMeetingWorkerList", "message请求-》object= " + JSONObject.toJSONString(object));

                       // SortModel is also the bean type getContactsList produces, so both events
                       // carry the same element type.
                       List<SortModel> list = new Gson().fromJson(JSONObject.toJSONString(object), new TypeToken<List<SortModel>>() {}.getType());

                        Log.e("getMeetingWorkerList", "message请求-》list= " + JSONObject.toJSONString(list));

                        EventBus.getDefault().post(new EventMsg("MeetingWorkerList",list));

                    } else {
                        Log.e("else", "message请求-》response= " + response.body().getReturnMsg());
                        ToastUtil.showMessage(application, response.body().getReturnMsg(), Toast.LENGTH_SHORT);
                    }
                }

            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                Log.e("login onFailure", "message请求-》response= " + t);
            }
        });
    }


    /**
     * Reads a paged payload: its "records" array becomes ApplyRequest beans posted as
     * "getApprovalRelayList", and its "pages" value is posted under "pages". getNotifyList and
     * getMeetingList post that same "pages" tag, so a subscriber needs to know which list it
     * requested last.
     */
    public void getApprovalRelayList(HashMap hashMap) {
        Log.e("getApprovalRelayList==", JSON.toJSONString(hashMap));
        Call<Result> call = mAppService.getAttendance(HttpUrlConfig.APPROVAL_RELAY,hashMap);
        Log.e("call====", JSON.toJSONString(call));
        call.enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                Log.e("getApprovalRelayList", "message请求-》response= " );
                if (response.body() != null) {
                    Log.e("getApprovalRelayList", "message请求-》response= " + response.body());
                    Log.e("getApprovalRelayList", "message请求-》response= " + response.toString());

                    Result result = response.body();
                    if (result.getCode().intValue() == 200) {

                        Object object =  result.getResult();

                        Log.e("getApprovalRelayList", "message请求-》object= " + JSONObject.toJSONString(object));

                        // The payload is serialized and parsed again as a fastjson JSONObject to
                        // reach "records". The cast works because fastjson returns a JSON array as
                        // JSONArray, which implements List.
                        List<Object> newlist =  (List<Object>) JSONObject.parseObject(JSONObject.toJSONString(object)).get("records");
                        Log.e("getApprovalRelayList", "message请求-》list.size= " + newlist.size());

                        // The raw records go through JSON text once more so that Gson can bind
                        // them to typed ApplyRequest objects; the TypeToken supplies the generic
                        // List type.
                        List<ApplyRequest> list = new Gson().fromJson(JSONObject.toJSONString(newlist), new TypeToken<List<ApplyRequest>>() {}.getType());

                        EventBus.getDefault().post(new EventMsg("getApprovalRelayList",list));
                        // The payload is parsed a second time just to read "pages". The value is
                        // posted as parsed, without conversion to int.
                        EventBus.getDefault().post(new EventMsg("pages",JSONObject.parseObject(JSONObject.toJSONString(object)).get("pages")));

                        Log.e("getApprovalRelayList", "message请求-》list= " + JSONObject.toJSONString(newlist));

                    } else {
                        Log.e("else", "message请求-》response= " + response.body().getReturnMsg());
                        ToastUtil.showMessage(application, response.body().getReturnMsg(), Toast.LENGTH_SHORT);
                    }
                }

            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                Log.e("onFailure", "message请求-》response= " + t);
            }
        });
    }
    /**
     * 获取考勤日期段
     *
     */
    public void getDateSpan(HashMap hashMap){
        // Sends the map to GET_DATE_SPAN. The payload's "dateSpan" field is posted as a String
        // under "dateSpan"; toString() is applied to whatever value is there, so a number arrives
        // as its decimal text.
        Call<Result> call = mAppService.getAttendance(HttpUrlConfig.GET_DATE_SPAN,hashMap);
        Log.e("call====", JSON.toJSONString(call));
        call.enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {

                if (response.body() != null) {

                    Log.e("getDateSpan body", "message请求-》response= " + response.body());
                    Log.e("getDateSpan toString", "message请求-》response= " + response.toString());

                    Result result = response.body();
                    if (result.getCode().intValue() == 200){

                        Object object =  result.getResult();
                        Log.e("getDateSpan ", "message请求-》object= " + JSONObject.toJSONString(object));
                        // The payload must be a JSON object with a "dateSpan" entry.
                        EventBus.getDefault().post(new EventMsg("dateSpan",JSONObject.parseObject(JSONObject.toJSONString(object)).get("dateSpan").toString()));

                    } else {
                        Log.e("login body else", "message请求-》response= " + response.body().getReturnMsg());
                        ToastUtil.showMessage(application, response.body().getReturnMsg(), Toast.LENGTH_SHORT);
                    }
                }

            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                Log.e("login onFailure", "message请求-》response= " + t);
            }
        });
    }


    /**
     * Sends the Visitor to VISITOR_CHECK. position is final so that the anonymous callback can
     * capture it, and on success it is posted back unchanged. For example, position 3 yields
     * EventMsg "visitor_state" carrying 3, which lets the caller update that row.
     */
    public void checkVisitorsList(Visitor visitor,final int position) {
        Log.e("call checkVisitorsList", JSON.toJSONString(visitor));

        Call<Result> call = mAppService.checkVisitorsList(HttpUrlConfig.VISITOR_CHECK,visitor);
        Log.e("call====", JSON.toJSONString(call));
        call.enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                if (response.body() != null) {
                    Log.e("login body", "message请求-》response= " + response.body());
                    Log.e("login toString", "message请求-》response= " + response.toString());
                    Result result = response.body();
                    if (result.getCode().intValue() == 200) {

                        Object object =  result.getResult();
                        Log.e("login toString", "message请求-》object= " + JSONObject.toJSONString(object));

                        ToastUtil.showMessage(application, "提交成功" , Toast.LENGTH_SHORT);

                         // The Visitor parsed from the reply shadows the parameter and is used
                         // only for logging. The row update relies solely on position.
                         Visitor visitor = new Gson().fromJson(JSONObject.toJSONString(object), new TypeToken<Visitor>() {}.getType());

                        EventBus.getDefault().post(new EventMsg("visitor_state",position));

                        Log.e("login toString", "message请求-》visitor= " + JSONObject.toJSONString(visitor));
                    } else {
                        Log.e("login body else", "message请求-》response= " + response.body().getReturnMsg());
                        ToastUtil.showMessage(application, response.body().getReturnMsg(), Toast.LENGTH_SHORT);
                    }
                }

            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                Log.e("login onFailure", "message请求-》response= " + t);
            }
        });
    }


    /**
     * Pages like getApprovalRelayList, but the event tags come from the request map. The value of
     * "isTurnCheck" names the list event, and "pages" plus that value names the page-count event.
     * For example, isTurnCheck 1 posts "1" and "pages1". The map is read again when the reply
     * arrives, so it must hold that key and stay unchanged until then.
     */
    public void getApprovalList(HashMap hashMap) {

        Log.e("call getApplyList====", JSON.toJSONString(hashMap));
        Call<Result> call = mAppService.getAttendance(HttpUrlConfig.APPROVAL_LIST,hashMap);
        Log.e("call====", JSON.toJSONString(call));
        call.enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                Log.e("getApprovalList body", "message请求-》response= " );
                if (response.body() != null) {
                    Log.e("getApprovalList body", "message请求-》response= " + response.body());
                    Log.e("getApprovalList", "message请求-》response= " + response.toString());

                    Result result = response.body();
                    if (result.getCode().intValue() == 200) {

                        Object object =  result.getResult();

                        Log.e("getApprovalList", "message请求-》object= " + JSONObject.toJSONString(object));

                        List<Object> newlist =  (List<Object>) JSONObject.parseObject(JSONObject.toJSONString(object)).get("records");
                        Log.e("getApprovalList", "message请求-》list.size= " + newlist.size());

                       // Gson binds the records, as in getApprovalRelayList and getApplyList, so
                       // all three carry ApplyRequest lists.
                       List<ApplyRequest> list = new Gson().fromJson(JSONObject.toJSONString(newlist), new TypeToken<List<ApplyRequest>>() {}.getType());

                        EventBus.getDefault().post(new EventMsg(hashMap.get("isTurnCheck").toString(),list));
                        EventBus.getDefault().post(new EventMsg("pages"+hashMap.get("isTurnCheck").toString(),JSONObject.parseObject(JSONObject.toJSONString(object)).get("pages")));

                        Log.e("getApprovalList", "message请求-》list= " + JSONObject.toJSONString(newlist));

                    } else {
                        Log.e("else", "message请求-》response= " + response.body().getReturnMsg());
                        ToastUtil.showMessage(application, response.body().getReturnMsg(), Toast.LENGTH_SHORT);
                    }
                }

            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                Log.e("login onFailure", "message请求-》response= " + t);
            }
        });
    }


    /**
     * 获取会议详情
     * @param map
     */
    public void getMeeting(HashMap map) {
        // Sends the map to GET_MEETING through getMapList. A non-null payload is bound to Meeting
        // with fastjson and posted as "getMeeting"; a null payload posts nothing.
        Log.e("call getMeeting====", JSON.toJSONString(map));
        Call<Result> call = mAppService.getMapList(HttpUrlConfig.GET_MEETING,map);
        Log.e("call====", JSON.toJSONString(call));
        call.enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {

                if (response.body() != null) {

                    Log.e("getMeeting body", "message请求-》response= " + response.body());
                    Log.e("getMeeting toString", "message请求-》response= " + response.toString());

                    Result result = response.body();
                    if (result.getCode().intValue() == 200){

                        Object object =  result.getResult();
                        if(object!=null) {

                            Meeting meeting = JSON.parseObject(JSONObject.toJSONString(object), Meeting.class);

                            Log.e("getMeeting", "message请求-》meeting= " + JSONObject.toJSONString(meeting));

                            EventBus.getDefault().post(new EventMsg("getMeeting",meeting));

                        }
                        Log.e("getMeeting ", "message请求-》object= " + JSONObject.toJSONString(object));


                    } else {
                        Log.e("login body else", "message请求-》response= " + response.body().getReturnMsg());
                        ToastUtil.showMessage(application, response.body().getReturnMsg(), Toast.LENGTH_SHORT);
                    }
                }

            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                Log.e("login onFailure", "message请求-》response= " + t);
            }
        });
    }

    /**
     * 考勤详情
     */
    public void getAttendance(HashMap attendMap) {
        // Here the payload is itself a list, and it is cast without reparsing. Only the first
        // element is bound to AttendRec. "attendRec" is posted on every 200 reply, with a null
        // payload when the list is null or empty, so subscribers must accept a null record.
        Log.e("call getAttendance====", JSON.toJSONString(attendMap));
        Call<Result> call = mAppService.getAttendance(HttpUrlConfig.ATTENDANCE,attendMap);
        Log.e("call====", JSON.toJSONString(call));
        call.enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                Log.e("login body", "message请求-》response= " );
                if (response.body() != null) {
                    Log.e("login body", "message请求-》response= " + response.body());
                    Log.e("login toString", "message请求-》response= " + response.toString());

                    Result result = response.body();
                    if (result.getCode().intValue() == 200) {

                        Log.e("login toString", "message请求-》list.size= " + JSON.toJSONString(result.getResult()));
                        // The cast relies on the converter giving a JSON array as a List.
                        List<Object> list =  (List<Object>) result.getResult();
                        Log.e("login toString", "message请求-》list.size= " + (list != null ? list.size() : 0));
                        AttendRec attendRec = null;
                        if(list != null && list.size()>0){
                            Object object = list.get(0);
                             // Any elements after the first are ignored. The log of the whole list
                             // is the only place they appear.
                             attendRec = new Gson().fromJson(JSONObject.toJSONString(object), new TypeToken<AttendRec>() {}.getType());

                        }
                        EventBus.getDefault().post(new EventMsg("attendRec",attendRec));

                        Log.e("login toString", "message请求-》attendRec= " + JSONObject.toJSONString(attendRec));
                        Log.e("login toString", "message请求-》list= " + JSONObject.toJSONString(list));

                        Log.e("login toString", "message请求-》object= " + JSONObject.toJSONString(result));
                    } else {
                        Log.e("login body else", "message请求-》response= " + response.body().getReturnMsg());
                        ToastUtil.showMessage(application, response.body().getReturnMsg(), Toast.LENGTH_SHORT);
                    }
                }

            }

            @Override
            public void onFailure(Call<Result> call, Throwable  t) {
                Log.e("login onFailure", "message请求-》response= " + t);
            }
        });
    }

    /**
     * 获取通知列表
     */
    public void getNotifyList(HashMap hashMap) {

        // Paged like getApprovalRelayList. The records become MobileNotify beans posted as
        // "NotifyList", and the page count goes out under the shared "pages" tag.
        Log.e("call getNotifyList====", JSON.toJSONString(hashMap));
        Call<Result> call = mAppService.getAttendance(HttpUrlConfig.NOTIFY_LIST,hashMap);
        Log.e("call====", JSON.toJSONString(call));
        call.enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                Log.e("getNotifyList body", "message请求-》response= " );
                if (response.body() != null) {
                    Log.e("getNotifyList body", "message请求-》response= " + response.body());
                    Log.e("getNotifyList", "message请求-》response= " + response.toString());

                    Result result = response.body();
                    if (result.getCode().intValue() == 200) {

                        Object object =  result.getResult();

                        Log.e("getNotifyList", "message请求-》object= " + JSONObject.toJSONString(object));

                        // The payload must be an object with a "records" array, as in the other
                        // paged calls.
                        List<Object> newlist =  (List<Object>) JSONObject.parseObject(JSONObject.toJSONString(object)).get("records");
                        Log.e("getNotifyListlList", "message请求-》list.size= " + newlist.size());
                        List<MobileNotify> list = new Gson().fromJson(JSONObject.toJSONString(newlist), new TypeToken<List<MobileNotify>>() {}.getType());

                        EventBus.getDefault().post(new EventMsg("NotifyList",list));
                        EventBus.getDefault().post(new EventMsg("pages",JSONObject.parseObject(JSONObject.toJSONString(object)).get("pages")));

                        Log.e("getNotifyList", "message请求-》list= " + JSONObject.toJSONString(newlist));

                    } else {
                        Log.e("else", "message请求-》response= " + response.body().getReturnMsg());
                        ToastUtil.showMessage(application, response.body().getReturnMsg(), Toast.LENGTH_SHORT);
                    }
                }

            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                Log.e("login onFailure", "message请求-》response= " + t);
            }
        });
    }

    /**
     * 获取会议列表
     */
    public void getMeetingList(HashMap hashMap) {

        // Same paging with Meeting beans bound by Gson and the tag "MeetingList". The page count
        // again uses the shared "pages" tag.
        Log.e("call getMeetingList====", JSON.toJSONString(hashMap));
        Call<Result> call = mAppService.getAttendance(HttpUrlConfig.MEETING_LIST,hashMap);
        Log.e("call====", JSON.toJSONString(call));
        call.enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                Log.e("getMeetingList body", "message请求-》response= " );
                if (response.body() != null) {
                    Log.e("getMeetingList body", "message请求-》response= " + response.body());
                    Log.e("getMeetingList", "message请求-》response= " + response.toString());

                    Result result = response.body();
                    if (result.getCode().intValue() == 200) {

                        Object object =  result.getResult();

                        Log.e("getMeetingList", "message请求-》object= " + JSONObject.toJSONString(object));

                        List<Object> newlist =  (List<Object>) JSONObject.parseObject(JSONObject.toJSONString(object)).get("records");
                        Log.e("getMeetingListlList", "message请求-》list.size= " + newlist.size());
                        List<Meeting> list = new Gson().fromJson(JSONObject.toJSONString(newlist), new TypeToken<List<Meeting>>() {}.getType());

                        EventBus.getDefault().post(new EventMsg("MeetingList",list));
                        EventBus.getDefault().post(new EventMsg("pages",JSONObject.parseObject(JSONObject.toJSONString(object)).get("pages")));

                        Log.e("getMeetingList", "message请求-》list= " + JSONObject.toJSONString(newlist));

                    } else {
                        Log.e("else", "message请求-》response= " + response.body().getReturnMsg());
                        ToastUtil.showMessage(application, response.body().getReturnMsg(), Toast.LENGTH_SHORT);
                    }
                }

            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                Log.e("login onFailure", "message请求-》response= " + t);
            }
        });
    }

    /**
     * 获取工作计划
     * @param map
     */
    public void getWeekly(HashMap map) {
        // Sends the map to GET_WEEK through getMapList. Unlike most lookups here, an absent result
        // is reported: a non-null payload is bound to Weekly and posted as "Weekly", while a null
        // payload posts "WeeklyIsNull" with an empty string.
        Log.e("call getWeekly====", JSON.toJSONString(map));
        Call<Result> call = mAppService.getMapList(HttpUrlConfig.GET_WEEK,map);
        Log.e("call====", JSON.toJSONString(call));
        call.enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                Log.e("getWeekly body", "message请求-》response= " );
                if (response.body() != null) {
                    Log.e("getWeekly body", "message请求-》response= " + response.body());
                    Log.e("getWeekly ", "message请求-》response= " + response.toString());

                    Result result = response.body();
                    if (result.getCode().intValue() == 200) {

                        Object object =  result.getResult();
                        Log.e("getWeekly", "message请求-》object= " + JSONObject.toJSONString(object));
                        if(object!=null) {
                            Weekly weekly = new Gson().fromJson(JSONObject.toJSONString(object), new TypeToken<Weekly>() {}.getType());

                            EventBus.getDefault().post(new EventMsg("Weekly", weekly));
                        }else {

                            // Lets subscribers know that no Weekly exists for the request, instead
                            // of leaving them with no event.
                            EventBus.getDefault().post(new EventMsg("WeeklyIsNull", ""));
                        }
                    } else {
                        Log.e("getDataValue body else", "message请求-》response= " + response.body().getReturnMsg());
                        ToastUtil.showMessage(application, response.body().getReturnMsg(), Toast.LENGTH_SHORT);
                    }
                }

            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                Log.e("login onFailure", "message请求-》response= " + t);
            }
        });
    }

    /**
     * Sends the map to SUBMIT_APPROVAL through the generic getAttendance method. Success shows a
     * fixed toast, then posts "refresh" and "count", both with empty-string payloads, the same
     * pair transferApproval posts without a toast.
     */
    public void submitApproval(HashMap hashMap) {
        Log.e("call submitApproval====", JSON.toJSONString(hashMap));
        Call<Result> call = mAppService.getAttendance(HttpUrlConfig.SUBMIT_APPROVAL,hashMap);
        Log.e("call====", JSON.toJSONString(call));
        call.enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {

                if (response.body() != null) {

                    Log.e("submitApproval body", "message请求-》response= " + response.body());
                    Log.e("submitApproval toString", "message请求-》response= " + response.toString());

                    Result result = response.body();
                    if (result.getCode().intValue() == 200) {

                        Log.e("submitApproval ", "message请求-》object= " + JSONObject.toJSONString(result.getResult()));

                        ToastUtil.showMessage(application, "提交成功" , Toast.LENGTH_SHORT);
                        EventBus.getDefault().post(new EventMsg("refresh",""));
                        EventBus.getDefault().post(new EventMsg("count",""));
                    } else {
                        Log.e("login body else", "message请求-》response= " + response.body().getReturnMsg());
                        ToastUtil.showMessage(application, response.body().getReturnMsg(), Toast.LENGTH_SHORT);
                    }
                }

            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                Log.e("login onFailure", "message请求-》response= " + t);
            }
        });
    }
    /**
     * Like getApprovalList, but keyed on the map's "checkState" value. For example, checkState 0
     * posts the list under "0" and the page count under "pages0". The tags are bare values, so a
     * checkState here equal to an isTurnCheck value in getApprovalList produces the same tag, and
     * the map must hold "checkState" when the reply arrives.
     */
    public void getApplyList(HashMap hashMap) {

        Log.e("call getApplyList====", JSON.toJSONString(hashMap));
        Call<Result> call = mAppService.getAttendance(HttpUrlConfig.APPLY_LIST,hashMap);
        Log.e("call====", JSON.toJSONString(call));
        call.enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                Log.e("getApplyList body", "message请求-》response= " );
                if (response.body() != null) {
                    Log.e("getApplyList body", "message请求-》response= " + response.body());
                    Log.e("getApplyList toString", "message请求-》response= " + response.toString());

                    Result result = response.body();
                    if (result.getCode().intValue() == 200) {

                        Object object =  result.getResult();

                        Log.e("login toString", "message请求-》object= " + JSONObject.toJSONString(object));

                        List<Object> newlist =  (List<Object>) JSONObject.parseObject(JSONObject.toJSONString(object)).get("records");
                        Log.e("getApplyList toString", "message请求-》list.size= " + newlist.size());

                        List<ApplyRequest> list = new Gson().fromJson(JSONObject.toJSONString(newlist), new TypeToken<List<ApplyRequest>>() {}.getType());
                        // The tag is rebuilt from the request map at reply time, not captured when
                        // the call was made.
                        EventBus.getDefault().post(new EventMsg(hashMap.get("checkState").toString(),list));
                        EventBus.getDefault().post(new EventMsg("pages"+hashMap.get("checkState").toString(),JSONObject.parseObject(JSONObject.toJSONString(object)).get("pages")));
                        Log.e("getApplyList toString", "message请求-》list= " + JSONObject.toJSONString(newlist));
                    } else {
                        Log.e("login body else", "message请求-》response= " + response.body().getReturnMsg());
                        ToastUtil.showMessage(application, response.body().getReturnMsg(), Toast.LENGTH_SHORT);
                    }
                }

            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                Log.e("login onFailure", "message请求-》response= " + t);
            }
        });
    }

    /**
     * Single-file upload through the upload proxy method to the same UPLOAD_LIST path as
     * fileUpload. Only files[0] is sent, so the caller must pass at least one file, and any
     * further files are not sent. The reply is only logged; unlike fileUpload, no "upload" event
     * follows.
     */
    public void upload(File[] files) {
        // create RequestBody instance from file
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), files[0]);

        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("file", files[0].getName(), requestFile);

        // The part uses the same field name "file" and media type as in fileUpload, so the server
        // sees the same form either way.
        mAppService.upload(HttpUrlConfig.UPLOAD_LIST,body).enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                if(response.body()!=null){
                 Log.e("upload body", "message请求-》response= " + response.body());
                 Log.e("upload", "message请求-》response= " + response.toString());

                 Result result = response.body();

                 if (result.getCode().intValue() == 200){

                     Object object =  result.getResult();

                     Log.e("upload toString", "message请求-》object= " + JSONObject.toJSONString(object));
                 }
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
            }
        });
    }

    /**
     * Sends the map to COUNT through getDataValue. On success it posts "count" with the payload
     * written out as a JSON string. Code 401 is treated as an expired token: an empty "visitor"
     * list is posted, then getToken runs with the cached user's encoded id, and the counts are not
     * requested again.
     */
    public void getConunt(HashMap map) {
        Log.e("call getConunt====", JSON.toJSONString(map));
        LogUtils.i("call getConunt Config.TOKEN====", String.valueOf(Config.TOKEN != null));

        Call<Result> call = mAppService.getDataValue(HttpUrlConfig.COUNT,map);
        Log.e("call====", JSON.toJSONString(call));
        call.enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                Log.e("getConunt body", "message请求-》response= " );

                if (response.body() != null) {
                    Log.e("getConunt body", "message请求-》response= " + response.body());
                    Log.e("getConunt ", "message请求-》response.body()= " + JSONObject.toJSONString(response.body()));
                    Log.e("getConunt ", "message请求-》response= " + JSONObject.toJSONString(response.toString()));

                    Result result = response.body();
                    Object object =  result.getResult();
                    if (result.getCode().intValue() == 200) {

                        Log.e("getConunt ", "message请求-》object= " + JSONObject.toJSONString(object));
                        // The payload is posted as JSON text rather than a bean, so the subscriber
                        // parses it.
                        EventBus.getDefault().post(new EventMsg("count",JSONObject.toJSONString(object)));
                    } else if(result.getCode().intValue() == 401){

                        // token expired: fetch a new one
                        EventBus.getDefault().post(new EventMsg("visitor", new ArrayList<>()));
                        // Needs the "user" entry written by login. getToken then replaces only
                        // Config.TOKEN.
                        Worker worker =(Worker) mCache.getSerializable("user");
                        getToken(worker.getWorkerIdEncode());
                    }else {
                        Log.e("getConunt body else", "message请求-》response= " + response.body().getReturnMsg());
                        ToastUtil.showMessage(application, response.body().getReturnMsg(), Toast.LENGTH_SHORT);
                    }
                }

            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                Log.e("getConunt onFailure", "message请求-》response= " + t);
            }
        });
    }

    /**
     * Sends the map to DATA_VALUE and binds the payload list to DataValue beans. The event tag is
     * the request's "sysDataId" value, so several lookups in flight at once arrive under different
     * tags. For example, sysDataId "x" posts EventMsg "x" with the list. An empty list posts
     * nothing.
     */
    public void getDataValue(HashMap map) {
        Log.e("call getdataValue====", JSON.toJSONString(map));
        Call<Result> call = mAppService.getDataValue(HttpUrlConfig.DATA_VALUE,map);
        Log.e("call====", JSON.toJSONString(call));
        call.enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                Log.e("getDataValue body", "message请求-》response= " );
                if (response.body() != null) {
                    Log.e("getDataValue body", "message请求-》response= " + response.body());
                    Log.e("getDataValue ", "message请求-》response= " + response.toString());

                    Result result = response.body();
                    if (result.getCode().intValue() == 200) {

                        // The payload is cast to a List directly, with no fastjson reparse as in
                        // the paged calls, because here the result is the array itself.
                        List<Object> newlist =  (List<Object>)result.getResult();
                        Log.e("getDataValue ", "message请求-》list.size= " + newlist.size());
                        if(newlist.size() > 0){

                            List<DataValue> list = new Gson().fromJson(JSONObject.toJSONString(newlist), new TypeToken<List<DataValue>>() {}.getType());
                            // The tag depends on the map keeping "sysDataId" until the reply
                            // arrives.
                            EventBus.getDefault().post(new EventMsg(map.get("sysDataId").toString(),list));
                             Log.e("getDataValue ", "message请求-》DataValue= " + JSONObject.toJSONString(list));

                            Log.e("getDataValue ", "message请求-》list= " + JSONObject.toJSONString(newlist));
                            Log.e("getDataValue ", "message请求-》object= " + JSONObject.toJSONString(result));
                        }
                    } else {
                        Log.e("getDataValue body else", "message请求-》response= " + response.body().getReturnMsg());
                        ToastUtil.showMessage(application, response.body().getReturnMsg(), Toast.LENGTH_SHORT);
                    }
                }

            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                Log.e("login onFailure", "message请求-》response= " + t);
            }
        });
    }

    /***
     * 获取抄送人员列表
     * @param map
     */
    public void getCopyList(HashMap map) {
        // Same shape as getDataValue, but at COPY_LIST. It binds Worker beans and uses the fixed
        // tag "CopyList", posting only when the list is non-empty.
        Log.e("call getCopyList====", JSON.toJSONString(map));

        Call<Result> call = mAppService.getDataValue(HttpUrlConfig.COPY_LIST,map);

        Log.e("call====", JSON.toJSONString(call));
        call.enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                Log.e("getCopyList body", "message请求-》response= " );
                if (response.body() != null) {
                    Log.e("getCopyList body", "message请求-》response= " + response.body());
                    Log.e("getCopyList ", "message请求-》response= " + response.toString());

                    Result result = response.body();
                    if (result.getCode().intValue() == 200) {

                        List<Object> newlist =  (List<Object>)result.getResult();
                        Log.e("getCopyList ", "message请求-》list.size= " + newlist.size());
                        if(newlist.size() > 0){

                            // The copy recipients are full Worker beans, the same type login
                            // caches for the current user.
                            List<Worker> list = new Gson().fromJson(JSONObject.toJSONString(newlist), new TypeToken<List<Worker>>() {}.getType());
                            EventBus.getDefault().post(new EventMsg("CopyList",list));
                            Log.e("getCopyList ", "message请求-》DataValue= " + JSONObject.toJSONString(list));

                            Log.e("getCopyList ", "message请求-》list= " + JSONObject.toJSONString(newlist));
                            Log.e("getCopyList ", "message请求-》object= " + JSONObject.toJSONString(result));
                        }
                    } else {
                        Log.e("getDataValue body else", "message请求-》response= " + response.body().getReturnMsg());
                        ToastUtil.showMessage(application, response.body().getReturnMsg(), Toast.LENGTH_SHORT);
                    }
                }

            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                Log.e("login onFailure", "message请求-》response= " + t);
            }
        });
    }
    /**
     * Sends the map to CONTACTS_LIST and binds a SortModel list. It posts "ContactsList" only when
     * the list is non-empty, so subscribers hear nothing for an empty directory.
     */
    public void getContactsList(HashMap map) {
        Log.e("getContactsList msg=", JSON.toJSONString(map));

        Call<Result> call = mAppService.getDataValue(HttpUrlConfig.CONTACTS_LIST,map);

        Log.e("call====", JSON.toJSONString(call));
        call.enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                Log.e("getContactsList body", "message请求-》response= " );
                if (response.body() != null) {
                    Log.e("getContactsList body", "message请求-》response= " + response.body());
                    Log.e("getContactsList ", "message请求-》response= " + response.toString());

                    Result result = response.body();
                    if (result.getCode().intValue() == 200) {

                        List<Object> newlist =  (List<Object>)result.getResult();
                        Log.e("getContactsList ", "message请求-》list.size= " + newlist.size());
                        if(newlist.size() > 0){

                            List<SortModel> list = new Gson().fromJson(JSONObject.toJSONString(newlist), new TypeToken<List<SortModel>>() {}.getType());
                            EventBus.getDefault().post(new EventMsg("ContactsList",list));
                            Log.e("getContactsList ", "message请求-》DataValue= " + JSONObject.toJSONString(list));

                            Log.e("getContactsList ", "message请求-》list= " + JSONObject.toJSONString(newlist));
                            Log.e("getContactsList ", "message请求-》object= " + JSONObject.toJSONString(result));
                        }
                    } else {
                        Log.e("getDataValue body else", "message请求-》response= " + response.body().getReturnMsg());
                        ToastUtil.showMessage(application, response.body().getReturnMsg(), Toast.LENGTH_SHORT);
                    }
                }

            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                Log.e("login onFailure", "message请求-》response= " + t);
            }
        });
    }


    /**
     * Saves a Weekly through the saveWeekly proxy method at SAVE_WEEK. Success shows a fixed toast
     * and posts "addweekly" with an empty string; any other code shows returnMsg.
     */
    public void saveWeekly(Weekly weekly) {
        Log.e("call worker====", JSON.toJSONString(weekly));
        Call<Result> call = mAppService.saveWeekly(HttpUrlConfig.SAVE_WEEK, weekly);
        Log.e("call====", JSON.toJSONString(call));
        call.enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                if (response.body() != null) {
                    Result result = response.body();
                    if (result.getCode().intValue() == 200) {

                        Log.e("addweekly ", "message请求-》object= " + JSONObject.toJSONString(result.getResult()));

                        ToastUtil.showMessage(application, "提交成功" , Toast.LENGTH_SHORT);
                        EventBus.getDefault().post(new EventMsg("addweekly",""));
                    } else {
                        Log.e(" else", "message请求-》response= " + response.body().getReturnMsg());
                        ToastUtil.showMessage(application, response.body().getReturnMsg(), Toast.LENGTH_SHORT);
                    }
                }

            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                Log.e("onFailure", "message请求-》response= " + t);
            }
        });
    }

    /**
     * Sends the map to SAVE_SHARE_GROUP through getMapList. Success shows its own toast text and
     * posts "saveShareGroup", which differs from the "modShareGroup" tag used by addShareGroup and
     * modShareGroup.
     */
    public void saveShareGroup(HashMap hashMap) {
        Log.e("call saveShareGroup====", JSON.toJSONString(hashMap));
        Call<Result> call = mAppService.getMapList(HttpUrlConfig.SAVE_SHARE_GROUP,hashMap);
        Log.e("call====", JSON.toJSONString(call));
        call.enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                if (response.body() != null) {
                    Result result = response.body();
                    if (result.getCode().intValue() == 200) {

                        Log.e("saveShareGroup ", "message请求-》object= " + JSONObject.toJSONString(result.getResult()));

                        ToastUtil.showMessage(application, "分享保存成功" , Toast.LENGTH_SHORT);
                        EventBus.getDefault().post(new EventMsg("saveShareGroup",""));
                    } else {
                        Log.e(" else", "message请求-》response= " + response.body().getReturnMsg());
                        ToastUtil.showMessage(application, response.body().getReturnMsg(), Toast.LENGTH_SHORT);
                    }
                }

            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                Log.e("onFailure", "message请求-》response= " + t);
            }
        });
    }


    /**
     * On code 200 there are three outcomes. A null payload posts an empty ShareGroup list, a
     * non-empty list posts the bound list, and an empty list posts nothing at all. A subscriber
     * that clears its list on the first case is not cleared by the third.
     */
    public void getShareGroupList(HashMap map) {
        Call<Result> call = mAppService.getMapList(HttpUrlConfig.SHARE_GROUP_LIST,map);
        Log.e("call====", JSON.toJSONString(call));
        call.enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                Log.e("getShareGroupList body", "message请求-》response= " );
                if (response.body() != null) {
                    Log.e("getShareGroupList body", "message请求-》response= " + response.body());
                    Log.e("getShareGroupList ", "message请求-》response= " + response.toString());

                    Result result = response.body();
                    if (result.getCode().intValue() == 200) {

                        Object object =  result.getResult();
                        Log.e("getShareGroupList", "message请求-》object= " + JSONObject.toJSONString(object));

                        if(object != null) {

                            // The payload is cast to a List here, so the server must return an
                            // array rather than a paged object.
                            List<Object> newlist = (List<Object>) result.getResult();
                            Log.e("getCopyList ", "message请求-》list.size= " + newlist.size());
                            if (newlist.size() > 0) {

                                List<ShareGroup> list = new Gson().fromJson(JSONObject.toJSONString(newlist), new TypeToken<List<ShareGroup>>() {
                                }.getType());
                                EventBus.getDefault().post(new EventMsg("ShareGroupList", list));
                            }
                        }else{
                            // Sends a new, typed empty list, so subscribers get the same payload
                            // type as in the non-empty case.
                            EventBus.getDefault().post(new EventMsg("ShareGroupList", new ArrayList<ShareGroup>()));
                        }
                    } else {
                        Log.e("getDataValue body else", "message请求-》response= " + response.body().getReturnMsg());
                        ToastUtil.showMessage(application, response.body().getReturnMsg(), Toast.LENGTH_SHORT);
                    }
                }

            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                Log.e("login onFailure", "message请求-》response= " + t);
            }
        });
    }

    /**
     * 获取日程分享组列表
     */
    public void getScheduleGroupList(HashMap map) {
        // Same three-way handling as getShareGroupList, but with SCHEDULE_GROUP_LIST and the tag
        // "ScheduleGroupList".
        Call<Result> call = mAppService.getMapList(HttpUrlConfig.SCHEDULE_GROUP_LIST,map);
        Log.e("call====", JSON.toJSONString(call));
        call.enqueue(new Callback<Result>() {
            // Silences Android lint's warning for log tags longer than 23 characters;
            // "getScheduleGroupList body" is 25.
            @SuppressLint("LongLogTag")
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                Log.e("getScheduleGroupList body", "message请求-》response= " );
                if (response.body() != null) {
                    Log.e("getScheduleGroupList body", "message请求-》response= " + response.body());
                    Log.e("getScheduleGroupList ", "message请求-》response= " + response.toString());

                    Result result = response.body();
                    if (result.getCode().intValue() == 200) {

                        Object object =  result.getResult();
                        Log.e("getScheduleGroupList", "message请求-》object= " + JSONObject.toJSONString(object));

                        if(object != null) {

                            List<Object> newlist = (List<Object>) result.getResult();
                            if (newlist.size() > 0) {

                                List<ShareGroup> list = new Gson().fromJson(JSONObject.toJSONString(newlist), new TypeToken<List<ShareGroup>>() {}.getType());

                                Log.e("getScheduleGroupList -->", "message请求-》object= " + JSONObject.toJSONString(list));

                                EventBus.getDefault().post(new EventMsg("ScheduleGroupList", list));
                            }
                        }else{
                            // A null payload becomes an empty list event, while an empty array
                            // payload produces no event.
                            EventBus.getDefault().post(new EventMsg("ScheduleGroupList", new ArrayList<ShareGroup>()));
                        }
                    } else {
                        Log.e("getDataValue body else", "message请求-》response= " + response.body().getReturnMsg());
                        ToastUtil.showMessage(application, response.body().getReturnMsg(), Toast.LENGTH_SHORT);
                    }
                }

            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                Log.e("login onFailure", "message请求-》response= " + t);
            }
        });
    }

    /**
     * 查看日程
     *
     */
    public void getScheduleList(HashMap hashMap) {
        // Sends the map to SCHEDULE_LIST and binds the payload to one ScheduleAll holding both
        // scheduleList and shareScheduleList. The tag is chosen from the request: a non-null "day"
        // entry posts "ScheduleDay", otherwise "ScheduleList". For example, a map with "day" set
        // goes to the day view's tag, and a map without it goes to the list tag.
        Log.e("getScheduleList msg=", JSON.toJSONString(hashMap));

        Call<Result> call = mAppService.getDataValue(HttpUrlConfig.SCHEDULE_LIST,hashMap);

        Log.e("call====", JSON.toJSONString(call));
        call.enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                Log.e("getScheduleList body", "message请求-》response= " );
                if (response.body() != null) {
                    Log.e("getScheduleList body", "message请求-》response= " + response.body());
                    Log.e("getScheduleList ", "message请求-》response= " + response.toString());

                    Result result = response.body();
                    Log.e("getScheduleList =", "message请求-》object= " + JSONObject.toJSONString(result));
                    if (result.getCode().intValue() == 200) {

                        // Gson binds the whole payload into one wrapper object rather than a list,
                        // so both lists arrive in a single event.
                        ScheduleAll scheduleAll =  new Gson().fromJson(JSONObject.toJSONString(result.getResult()), new TypeToken<ScheduleAll>() {}.getType());

                        Log.e("dataValue ", "getScheduleList= " + JSONObject.toJSONString(scheduleAll.getScheduleList()));
                        Log.e("dataValue ", "getShareScheduleList= " + JSONObject.toJSONString(scheduleAll.getShareScheduleList()));

                        // The map is read again at reply time, so "day" must not be added or
                        // removed before the reply arrives.
                        if(hashMap.get("day")!=null){
                            EventBus.getDefault().post(new EventMsg("ScheduleDay",scheduleAll));
                        }else {
                            EventBus.getDefault().post(new EventMsg("ScheduleList",  scheduleAll));
                        }
                    } else {
                        Log.e("getDataValue body else", "message请求-》response= " + response.body().getReturnMsg());
                        ToastUtil.showMessage(application, response.body().getReturnMsg(), Toast.LENGTH_SHORT);
                    }
                }

            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                Log.e("login onFailure", "message请求-》response= " + t);
            }
        });
    }

    /**
     * Sends the map to REVIEW_FLOW. It takes the "reviewNode" array out of the payload object,
     * binds it to ReviewNode beans and posts them as "ReviewFlow". A null payload posts an empty
     * ReviewNode list instead.
     */
    public void getReviewFlow(HashMap map) {
        Log.e("call getReviewFlow=", JSON.toJSONString(map));
        Call<Result> call = mAppService.getDataValue(HttpUrlConfig.REVIEW_FLOW,map);

        Log.e("call====", JSON.toJSONString(call));
        call.enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {

                Log.e("getReviewFlow body", "message请求-》response= " );
                if (response.body() != null) {
                    Log.e("getReviewFlow body", "message请求-》response= " + response.body());
                    Log.e("getReviewFlow ", "message请求-》response= " + response.toString());

                    Result result = response.body();
                    if (result.getCode().intValue() == 200) {


                        Object object =  result.getResult();
                        Log.e("getReviewFlow toString", "message请求-》object= " + JSONObject.toJSONString(object));
                        if(object!=null){

                            // The payload must be an object that holds a "reviewNode" array; the
                            // cast relies on fastjson returning that array as a List.
                            List<Object> newlist =  (List<Object>)JSONObject.parseObject(JSONObject.toJSONString(object)).get("reviewNode");

                            List<ReviewNode> list = new Gson().fromJson(JSONObject.toJSONString(newlist), new TypeToken<List<ReviewNode>>() {}.getType());

                            EventBus.getDefault().post(new EventMsg("ReviewFlow",list));

                            Log.e("getReviewFlow ", "message请求-》newlist= " + JSONObject.toJSONString(list));
                            Log.e("getReviewFlow ", "message请求-》list= " + JSONObject.toJSONString(newlist));
                            Log.e("getReviewFlow ", "message请求-》object= " + JSONObject.toJSONString(result));
                        }else {
                            EventBus.getDefault().post(new EventMsg("ReviewFlow",new ArrayList<ReviewNode>()));
                        }

                    } else {
                        Log.e("getDataValue body else", "message请求-》response= " + response.body().getReturnMsg());
                        ToastUtil.showMessage(application, response.body().getReturnMsg(), Toast.LENGTH_SHORT);
                    }
                }

            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                Log.e("login onFailure", "message请求-》response= " + t);
            }
        });
    }

    /**
     * Visitor List
     */
    public void getVisitorsList(HashMap hashMap) {

        // Sends the map to VISITOR_LIST through getVisitorList. It is paged like the other list
        // calls, but the page count has its own tag, "visitorPages", and does not use the shared
        // "pages". On 401 it posts an empty "visitor" list, then calls getToken with the cached
        // user's encoded id; the list is not reloaded automatically.
        Log.e("call getVisitorsList==", JSON.toJSONString(hashMap));
        Call<Result> call = mAppService.getVisitorList(HttpUrlConfig.VISITOR_LIST,hashMap);
        Log.e("call====", JSON.toJSONString(call));
        call.enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                Log.e("login body", "message请求-》response= " );
                if (response.body() != null) {
                    Log.e("login body", "message请求-》response= " + response.body());
                    Log.e("login toString", "message请求-》response= " + response.toString());

                    Result result = response.body();
                    if (result.getCode().intValue() == 200) {

                        Object object =  result.getResult();

                        Log.e("login toString", "message请求-》object= " + JSONObject.toJSONString(object));

                        List<Object> newlist =  (List<Object>) JSONObject.parseObject(JSONObject.toJSONString(object)).get("records");
                        Log.e("login toString", "message请求-》list= " + newlist.size());

                        List<Visitor> list = new Gson().fromJson(JSONObject.toJSONString(newlist), new TypeToken<List<Visitor>>() {}.getType());
                        // "visitor" is also posted, with an empty list, by getConunt on 401, so
                        // this subscriber can receive an empty list from either method.
                        EventBus.getDefault().post(new EventMsg("visitor",list));
                        EventBus.getDefault().post(new EventMsg("visitorPages",JSONObject.parseObject(JSONObject.toJSONString(object)).get("pages")));

                        Log.e("login toString", "message请求-》list= " + JSONObject.toJSONString(newlist));
                    } else if(result.getCode().intValue() == 401){

                        // token expired: fetch a new one
                        EventBus.getDefault().post(new EventMsg("visitor", new ArrayList<>()));
                        Worker worker =(Worker) mCache.getSerializable("user");
                        // Requires the cached "user" from login. Only the token is renewed, and
                        // the caller must request the list again.
                        getToken(worker.getWorkerIdEncode());
                    }else {
                        Log.e("login body else", "message请求-》response= " + response.body().getReturnMsg());
                        ToastUtil.showMessage(application, response.body().getReturnMsg(), Toast.LENGTH_SHORT);
                    }
                    // Runs after every branch, including 401 and error codes, so the full Result
                    // is always logged.
                    Log.e("login toString", "message请求-》object= " + JSONObject.toJSONString(result));
                }

            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                Log.e("login onFailure", "message请求-》response= " + t);
            }
        });
    }
}
