/*
 * Thin wrappers over android.util.Log at info and debug level.
 */
package com.milatia.facecard.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "LogUtils";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, Object msg) {
        // String.valueOf turns a null or an exception into printable text.
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
