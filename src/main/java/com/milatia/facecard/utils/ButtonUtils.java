/*
 * Detects a repeat tap on the same control within one second, from static state shared by all
 * callers.
 */
package com.milatia.facecard.utils;

import android.os.SystemClock;

public class ButtonUtils {

    private static final long DIFF = 1000;
    private static long lastClickTime = 0;
    private static int lastButtonId = -1;

    /**
     * 同一个控件在 DIFF 毫秒内再次点击时为 true
     */
    public static boolean isFastDoubleClick(int buttonId) {
        long time = SystemClock.elapsedRealtime();
        // A rejected tap keeps the old time: taps on id 5 at 0, 600 and 1100 ms give false, true,
        // false.
        if (lastButtonId == buttonId && time - lastClickTime < DIFF) {
            return true;
        }
        lastClickTime = time;
        lastButtonId = buttonId;
        return false;
    }
}
