/*
 * Sends an SMS code to the number typed in sendText once PhoneUtil.isMobileNum accepts it; an
 * invalid number only shows a toast. After sending, the button is locked and shows a countdown.
 */
package com.milatia.facecard

import android.os.CountDownTimer
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import com.milatia.facecard.net.api.AppServiceApi
import com.milatia.facecard.utils.LogUtils
import com.milatia.facecard.utils.PhoneUtil
import com.milatia.facecard.utils.ToastUtil

class SendCodeClickListener (private val activity: Main2Activity,
                             private val sendText : TextView,
                             private val sendBtn : Button) : View.OnClickListener{

    override fun onClick(v: View) {
        LogUtils.i( "点击了发送短信 --》")
        if (!PhoneUtil.isMobileNum(sendText.text.toString())) {
            ToastUtil.showMessage(activity, R.string.hint_phone, Toast.LENGTH_SHORT)
        } else {
            LogUtils.i( "发送短信---->" + sendText.text)

            AppServiceApi.getInstance().sendMsg(sendText.text.toString())
            sendBtn.isEnabled = false
            object : CountDownTimer((3 * 1000).toLong(), 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    sendBtn.text = (millisUntilFinished / 1000).toString() + "秒"
                }

                override fun onFinish() {
                    sendBtn.isEnabled = true
                    sendBtn.setText(R.string.send)
                }
            }.start()
        }
    }

}
