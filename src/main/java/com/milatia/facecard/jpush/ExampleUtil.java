/*
 * Reads this app's JPUSH_APPKEY meta-data from the manifest through PackageManager and returns it
 * only when it is exactly 24 characters long, otherwise null.
 */
package com.milatia.facecard.jpush;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 极光推送工具
 */
public class ExampleUtil {

    private static final String KEY_APP_KEY = "JPUSH_APPKEY";

    /**
     * 取 AndroidManifest 中 meta-data JPUSH_APPKEY 的值，没有或长度不是 24 位时返回 null
     */
    public static String getAppKey(Context context) {
        Bundle metaData = null;
        String appKey = null;
        try {
            // GET_META_DATA must be passed, or ai.metaData comes back null.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (null != ai) {
                metaData = ai.metaData;
            }
            if (null != metaData) {
                appKey = metaData.getString(KEY_APP_KEY);
                // A 23- or 25-character value is treated the same as a missing one and yields
                // null.
                if ((null == appKey) || appKey.length() != 24) {
                    appKey = null;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        // Stays null when the package lookup throws NameNotFoundException.
        return appKey;
    }
}
