/*
 * Downloads one URL into a file through a single shared OkHttpClient, writing the response body to
 * disk in 2048-byte chunks and reporting through an OnDownloadListener. get() hands out the one
 * instance, and download() queues the request and returns at once. The listener is later called
 * from OkHttp's callback thread: failure on a network error or non-2xx status, a progress
 * percentage after each chunk, then success with the written File, or failure if the write throws.
 */
package com.milatia.facecard.net;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OKHttp文件下载
 */

public class DownloadUtil {

    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient;

    /**
     * Creates the instance on the first call; later calls return that same object and its client.
     */
    public static DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    private DownloadUtil() {
        okHttpClient = new OkHttpClient();
    }

    /**
     * @param url               下载连接
     * @param destFileDir       下载的文件储存目录
     * @param destFileName      下载文件名称
     * @param listener          下载监听
     */
    public void download(final String url, final String destFileDir,
                         final String destFileName, final OnDownloadListener listener) {
        // 下载文件
        Request request = new Request.Builder().url(url).build();
        // enqueue returns immediately, so every listener call below happens later, off the
        // caller's thread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 下载失败
                listener.onDownloadFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A 404, for example, reaches the listener as an IOException whose message is
                // "HTTP 404".
                if (!response.isSuccessful()) {
                    // an error page is not the file: nothing is written
                    response.close();
                    listener.onDownloadFailed(new IOException("HTTP " + response.code()));
                    return;
                }
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                // 储存下载文件目录
                File dir = new File(destFileDir);
                // The result of mkdirs is not checked; if the directory still cannot be used,
                // opening the stream below throws and lands in the catch as a failure.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // FileOutputStream opens without append, so an existing file of this name is
                // truncated and replaced.
                File file = new File(dir, destFileName);
                try {
                    is = response.body().byteStream();
                    // contentLength is -1 when the server sends no length, which the progress
                    // formula below must tolerate.
                    long total = response.body().contentLength();
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // With total 10000 and sum 2048 this gives 20.48, truncated to 20; with an
                        // unknown length every chunk reports 0.
                        int progress = total > 0 ? (int) (sum * 1.0f / total * 100) : 0;
                        // 下载中
                        listener.onDownloading(progress);
                    }
                    // Buffered bytes are pushed out before success is reported.
                    fos.flush();
                    // 下载完成
                    listener.onDownloadSuccess(file);
                } catch (Exception e) {
                    Log.e("msg","2"+e.getMessage());
                    listener.onDownloadFailed(e);
                } finally {
                    // Each close has its own try, so a failing stream close still lets the file
                    // stream close; the listener has already been told the outcome.
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess(File file);

        /**
         * @param progress
         * 下载进度
         */
        void onDownloading(int progress);

        /**
         * 下载失败
         */
        void onDownloadFailed(Exception e);
    }
}
