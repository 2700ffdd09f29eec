/*
 * Sends an SMS code to the number typed in the TextView held by sendText once
 * PhoneUtil.isMobileNum accepts it; an invalid number only shows a toast. Both views are read from
 * their Ref holders at click time. After sending, the button is locked and shows a countdown.
 */
package com.milatia.facecard

import android.os.CountDownTimer
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.milatia.facecard.net.api.AppServiceApi
import com.milatia.facecard.utils.LogUtils
import com.milatia.facecard.utils.PhoneUtil
import com.milatia.facecard.utils.ToastUtil
import kotlin.jvm.internal.Ref

class SendCodeClickListener (private val activity: Main2Activity,
                             private val sendText : Ref.ObjectRef<*>,
                             private val sendBtn : Ref.ObjectRef<*>) : View.OnClickListener{

    override fun onClick(v: View) {
        LogUtils.i( "点击了发送短信 --》")
        if (!PhoneUtil.isMobileNum((sendText.element as TextView).text.toString())) {
            ToastUtil.showMessage(activity, R.string.hint_phone, 0)
        } else {
            LogUtils.i( "发送短信---->" + (sendText.element as TextView).text)

            AppServiceApi.getInstance().sendMsg((sendText.element as TextView).text.toString())
            (sendBtn.element as Button).isEnabled = false
            object : CountDownTimer((3 * 1000).toLong(), 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    (sendBtn.element as Button).text = (millisUntilFinished / 1000).toString() + "秒"
                }

                override fun onFinish() {
                    (sendBtn.element as Button).isEnabled = true
                    (sendBtn.element as Button).setText(R.string.send)
                }
            }.start()
        }
    }

}
