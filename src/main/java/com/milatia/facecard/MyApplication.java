/*
 * Keeps the running Application in a static field so static helpers such as Config can reach app
 * directories, and initialises OkHttpClientManager with it; getInstance returns null before
 * onCreate runs.
 */
package com.milatia.facecard;

import android.app.Application;

import com.milatia.facecard.net.OkHttpClientManager;

public class MyApplication extends Application {

    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        OkHttpClientManager.init(this);
    }
}
