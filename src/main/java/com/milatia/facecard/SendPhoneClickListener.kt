/*
 * Click listener that reveals the send-SMS panel.
 */
package com.milatia.facecard

import android.view.View
import android.widget.LinearLayout
import com.milatia.facecard.utils.LogUtils

class SendPhoneClickListener (private val sendPhoneLl: LinearLayout) : View.OnClickListener{
    override fun onClick(v: View) {
        LogUtils.i("点击显示发送短信板块")
        sendPhoneLl.visibility = View.VISIBLE
    }

}
