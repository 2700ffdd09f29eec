package com.milatia.facecard.net;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitManager {

    private static Retrofit retrofit;
    private static String baseUrl;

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
                    .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post) // as Retrofit does on Android
                    .build();
        }
        return retrofit.create(service);
    }
}
