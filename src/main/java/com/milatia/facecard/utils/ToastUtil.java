/*
 * Shows toasts from text or a string resource, short by default, with overloads for a chosen or a
 * long duration.
 */
package com.milatia.facecard.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showMessage(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }

    public static void showMessage(Context context, int resId, int duration) {
        // resId must name a string resource; an int argument selects this overload, not the text
        // one.
        Toast.makeText(context, resId, duration).show();
    }

    public static void showMessageLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
