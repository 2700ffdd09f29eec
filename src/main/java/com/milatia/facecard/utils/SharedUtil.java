/*
 * Writes single values into the private "config" SharedPreferences file.
 */
package com.milatia.facecard.utils;

import android.content.Context;

public class SharedUtil {

    private static final String NAME = "config";

    public static void putString(Context context, String key, String value) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the call does not block.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
