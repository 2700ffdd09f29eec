/*
 * Holds app-wide values as static fields that any code can read and write: token, worker and
 * company ids, page size, and the COUNT_NOTIFY badge value shown by MyFragment. It also has
 * helpers that build the cache and download paths from the application instance.
 */
package com.milatia.facecard.config;

import android.os.Environment;

import com.milatia.facecard.MyApplication;

import java.io.File;

public class Config {

    public static String TOKEN = "";

    public static Integer WORKER_ID;

    public static Integer COMPANY_ID;

    public static String WORKER_ID_ENCODE;

    public static Integer isAllowVisitor;

    public static int PAGE_SIZE = 10;

    public static int COUNT_NOTIFY = 0;

    //微信 AppID
    public static String APP_ID = "wx0000000000000000";

    /**
     * 缓存目录
     */
    public static String getmFileHome() {
        // Both path helpers need MyApplication.onCreate to have run, because getInstance is null
        // before then.
        return MyApplication.getInstance().getFilesDir().getAbsolutePath() + File.separator + "cache";
    }

    /**
     * 下载目录
     */
    public static String getImagePath() {
        // Falls back to internal storage when getExternalFilesDir returns null. The directory is
        // created on demand, and the returned path ends with a separator.
        File dir = MyApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(MyApplication.getInstance().getFilesDir(), "download");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
