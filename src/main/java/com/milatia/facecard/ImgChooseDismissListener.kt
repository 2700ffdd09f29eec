/*
 * Singleton dialog dismiss listener that only logs the dismissal.
 */
package com.milatia.facecard

import android.content.DialogInterface
import com.milatia.facecard.utils.LogUtils

object ImgChooseDismissListener : DialogInterface.OnDismissListener{
    override fun onDismiss(dialog: DialogInterface) {
        LogUtils.i("点击空白处隐藏")
    }
}
