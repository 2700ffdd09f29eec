/*
 * Dismiss listener that only logs that the dialog was closed by tapping blank space.
 */
package com.milatia.facecard.activity

import android.content.DialogInterface
import com.milatia.facecard.utils.LogUtils

internal object BlankTapDismissListener : DialogInterface.OnDismissListener{

    override fun onDismiss(dialog: DialogInterface?) {
        LogUtils.i("点击空白处隐藏")
    }
}
