/*
 * Stand-in for cn.jpush.android.api.JPushInterface (the JPush SDK), which no registry here serves
 * and whose push service cannot be reached from here. No messages ever arrive: init only records
 * the application context, and setAlias/deleteAlias keep the device's alias in memory, where the
 * real SDK would register it with the push server.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    private static Context appContext;
    private static String alias;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
    }

    public static void deleteAlias(Context context, int sequence) {
        JPushInterface.alias = null;
    }
}
