package com.milatia.facecard.net;

import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitManager {

    private static Retrofit retrofit;
    private static String baseUrl;

    /**
     * Builds the Retrofit on first use, and again whenever HttpUrlConfig.BASE_URL has changed since.
     * Whole numbers inside Result.result stay whole (Long), so "pages" reaches the lists as an Int, not 1.0.
     */
    public static synchronized <T> T getApiInstance(Class<T> service) {
        if (retrofit == null || !HttpUrlConfig.BASE_URL.equals(baseUrl)) {
            baseUrl = HttpUrlConfig.BASE_URL;
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()))
                    .client(OkHttpClientManager.getOkHttpCacheClient())
                    .build();
        }
        return retrofit.create(service);
    }
}
