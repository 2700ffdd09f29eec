/*
 * Serves as a download callback that, on success, posts an EventMsg tagged "download" carrying
 * Config.getImagePath() to the default EventBus so subscribers can pick up the image, ignores
 * progress, and logs failures.
 */
package com.milatia.facecard.activity

import com.milatia.facecard.config.Config
import com.milatia.facecard.entity.EventMsg
import com.milatia.facecard.net.DownloadUtil
import com.milatia.facecard.utils.LogUtils
import java.io.File
import org.greenrobot.eventbus.EventBus

class ScheduleAddDownloadListener : DownloadUtil.OnDownloadListener {
    override fun onDownloadSuccess(file: File) {
        EventBus.getDefault().post(EventMsg("download", Config.getImagePath()))
    }

    override fun onDownloading(progress: Int) {

    }

    override fun onDownloadFailed(e: Exception) {
        // The failure is only logged here; nothing is posted to the EventBus, so subscribers get
        // no "download" message for a failed download.
        LogUtils.i("onDownloadFailed --->", e)
        val map: MutableMap<String, String> = HashMap()
        map["message"] = "下载失败"
        map["error"] = "" + e.toString()
    }
}
