/*
 * Click listener that reveals the send-SMS panel; it reads the LinearLayout from the Ref holder at
 * click time, not at construction.
 */
package com.milatia.facecard

import android.view.View
import android.widget.LinearLayout
import com.milatia.facecard.utils.LogUtils
import kotlin.jvm.internal.Ref

class SendPhoneClickListener (private val sendPhoneLl: Ref.ObjectRef<*>) : View.OnClickListener{
    override fun onClick(v: View) {
        LogUtils.i("点击显示发送短信板块")
        (sendPhoneLl.element as LinearLayout).visibility = View.VISIBLE
    }

}
