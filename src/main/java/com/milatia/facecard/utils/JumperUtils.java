/*
 * Starts an Activity of the given class from a Context, optionally copying a Bundle into the
 * Intent's extras or asking for a result.
 */
package com.milatia.facecard.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 页面跳转
 */
public class JumperUtils {

    public static void JumpTo(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    public static void JumpTo(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void JumpToForBundleResult(Activity activity, Class<?> cls, int requestCode, Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        intent.putExtras(bundle);
        // The requestCode comes back in the calling Activity's onActivityResult.
        activity.startActivityForResult(intent, requestCode);
    }
}
