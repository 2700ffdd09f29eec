/*
 * Tells whether a package is installed by asking PackageManager for its info and treating
 * NameNotFoundException as not installed.
 */
package com.milatia.facecard.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PlatformUtil {

    /**
     * 是否安装了包名为 packageName 的应用
     */
    public static boolean isInstallApp(Context context, String packageName) {
        try {
            // Flag 0 asks for no extra detail; only whether the lookup succeeds matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
