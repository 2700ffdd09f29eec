/*
 * Singleton dialog cancel listener that only writes a log line.
 */
package com.milatia.facecard

import android.content.DialogInterface
import com.milatia.facecard.utils.LogUtils

object ImgChooseCancelListener : DialogInterface.OnCancelListener{
    override fun onCancel(dialog: DialogInterface) {
        LogUtils.i("点击了-------")
    }

}
