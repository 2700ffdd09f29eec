/*
 * Builds the app's shared OkHttpClient, which sends a token header on every request. init() must
 * run first: until it does, getOkHttpCacheClient() dereferences a null manager and throws. The
 * constructor restores the token from a cached "user" Worker when Config.TOKEN is empty, then
 * chains a logging interceptor, a token interceptor and 15-second timeouts.
 */
package com.milatia.facecard.net;

import android.content.Context;

import cn.fenvonia.common.okhttp3.LogInterceptor;

import com.milatia.facecard.config.Config;
import com.milatia.facecard.entity.Worker;
import com.milatia.facecard.utils.CacheUtils;
import com.milatia.facecard.utils.LogUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpClientManager {

    CacheUtils mCache = null;
    private OkHttpClient okHttpCacheClient;

    private static OkHttpClientManager okHttpClientManager;


    /**
     * Each call replaces the manager and builds a new client, so a client fetched earlier keeps
     * working but is no longer the one returned.
     */
    public static void init(Context context) {
        okHttpClientManager = new OkHttpClientManager(context);
    }

    private static OkHttpClientManager getOkHttpClientManage() {
        return okHttpClientManager;
    }

    public static OkHttpClient getOkHttpCacheClient() {
        return getOkHttpClientManage().okHttpCacheClient;
    }


    private OkHttpClientManager(Context context) {
        //登录部分
        mCache = CacheUtils.getInstance(Config.getmFileHome());
        Worker user = (Worker) mCache.getSerializable("user");
        // Config.TOKEN must not be null here. A non-empty token already set is left as it is, so
        // the cached one only fills an empty value.
        if (user != null && Config.TOKEN.equals("")) {
            Config.TOKEN = user.getToken();
        }
        LogUtils.i("token--------",null);
        LogUtils.i("token--------", !"".equals(Config.TOKEN));

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new LogInterceptor());
        // Added after LogInterceptor, so the logger sees the request before the token header is
        // attached.
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // Config.TOKEN is read on each request, so a token assigned after login is sent
                // without rebuilding the client; addHeader adds another value instead of replacing
                // one the caller set.
                Request request = chain.request().newBuilder()
                        .addHeader("token", Config.TOKEN)
                        .build();
                return chain.proceed(request);
            }
        }).build();
        // Timeouts use HttpUrlConfig.time as it is when the client is built; a later change needs
        // another init().
        builder.connectTimeout(HttpUrlConfig.time, TimeUnit.SECONDS);
        builder.writeTimeout(HttpUrlConfig.time, TimeUnit.SECONDS);
        builder.readTimeout(HttpUrlConfig.time, TimeUnit.SECONDS);
        okHttpCacheClient = builder.build();
    }
}
