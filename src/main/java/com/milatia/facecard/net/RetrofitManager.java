package com.milatia.facecard.net;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitManager {

    private static Retrofit retrofit;
    private static String baseUrl;

    /** Replies are handed to the callbacks on the main thread, as Retrofit does on a device. */
    private static final Executor MAIN = new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    /**
     * Builds the Retrofit on first use, and again whenever HttpUrlConfig.BASE_URL has changed since.
     */
    public static synchronized <T> T getApiInstance(Class<T> service) {
        if (retrofit == null || !HttpUrlConfig.BASE_URL.equals(baseUrl)) {
            baseUrl = HttpUrlConfig.BASE_URL;
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(OkHttpClientManager.getOkHttpCacheClient())
                    .callbackExecutor(MAIN)
                    .build();
        }
        return retrofit.create(service);
    }
}
