/*
 * Process-wide singleton that forwards receiver registration to the support library's
 * LocalBroadcastManager, so registered receivers only see broadcasts sent inside this app's
 * process.
 */
package com.milatia.facecard.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/**
 * 应用内广播（极光推送自定义消息用），转给 support 包的 LocalBroadcastManager
 */
public class LocalBroadcastManager {

    private static LocalBroadcastManager mInstance;
    private final android.support.v4.content.LocalBroadcastManager mManager;

    private LocalBroadcastManager(Context context) {
        mManager = android.support.v4.content.LocalBroadcastManager.getInstance(context);
    }

    public static synchronized LocalBroadcastManager getInstance(Context context) {
        if (mInstance == null) {
            // The application context is stored so the long-lived singleton holds no Activity; the
            // context passed on later calls is ignored.
            mInstance = new LocalBroadcastManager(context.getApplicationContext());
        }
        return mInstance;
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        mManager.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        mManager.unregisterReceiver(receiver);
    }
}
