/*
 * Handles both registration and password reset on one form, choosing between them by the "title"
 * extra in the starting intent. The verify-code button checks the phone number, asks AppServiceApi
 * to send a code and starts a 60-second countdown that keeps the button disabled. The submit
 * button checks every field and the password match before building a Worker and sending it.
 * Results come back over EventBus, where a "to_Main" string closes the screen; onDestroy then
 * cancels the timer and unregisters.
 */
package com.milatia.facecard.activity

import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.Toast
import com.milatia.facecard.LoginActivity
import com.milatia.facecard.R
import com.milatia.facecard.TitleBaseActivity
import com.milatia.facecard.entity.Worker
import com.milatia.facecard.net.api.AppServiceApi
import com.milatia.facecard.utils.LogUtils
import com.milatia.facecard.utils.PhoneUtil
import com.milatia.facecard.utils.PwdUtil
import com.milatia.facecard.utils.ToastUtil
import kotlinx.android.synthetic.main.activity_retrieve_password.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.milatia.facecard.utils.JumperUtils

/**
 * 找回密码页面
 */
class RetrievePasswordActivity : TitleBaseActivity(), View.OnClickListener{

    /**
     * Holds the "title" extra; it is both the title bar text and the switch used in submitLogin.
     */
    var title = ""

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.login_btn_verify_code ->{
                //发送验证码
                getPhoneCode()
            }
            R.id.submit ->{
                // 登录等操作
                if (infoIsValid() && pwdsMatch(true)) {
                    submitLogin()
                }
            }
            R.id.cle ->{
                finish()
            }
            else ->{

            }
        }
    }

    /**
     * Compares the trimmed texts; show decides whether a mismatch also raises a toast.
     */
    private fun pwdsMatch(show: Boolean): Boolean {
        val password = password.text.toString().trim()
        val re_password = re_password.text.toString().trim()
        return if (password != re_password) {
            if (show) {
                ToastUtil.showMessage(this, R.string.error_pwds_not_match, Toast.LENGTH_SHORT)
            }
            false
        } else
            true
    }

    private fun infoIsValid(): Boolean {
        val phone = phone_number.text.toString().trim()
        val password = password.text.toString().trim()
        val re_password = re_password.text.toString().trim()
        val verify = verify_code.text.toString().trim()
        LogUtils.i("infoIsValid",phone)
        // The result needs all four checks to pass, while the chain below only picks one message,
        // so just the first failing check is reported; for example, an empty code with a bad
        // password shows only the code hint.
        var valid = PhoneUtil.isMobileNum(phone) && !TextUtils.isEmpty(verify) && PwdUtil.isPwd(password) && PwdUtil.isPwd(re_password)
        if (!PhoneUtil.isMobileNum(phone)) {
            ToastUtil.showMessage(this, R.string.hint_phone, Toast.LENGTH_SHORT)
        } else if (TextUtils.isEmpty(verify)) {
            ToastUtil.showMessage(this, R.string.hint_input_verify_code, Toast.LENGTH_SHORT)
        } else if (!PwdUtil.isPwd(password)) {
            ToastUtil.showMessage(this, R.string.pwd_formatting_tips, Toast.LENGTH_SHORT)
        } else if (!PwdUtil.isPwd(re_password)) {
            ToastUtil.showMessage(this, R.string.hint_repwd, Toast.LENGTH_SHORT)
        }
        Log.i("RetrievePassword","error=$valid")
        return valid
    }

    private fun submitLogin() {
        val worker = Worker()
        worker.phoneNumber = phone_number.text.toString().trim()
        worker.code = verify_code.text.toString().trim()
        worker.password = password.text.toString().trim()
        // Any title other than these two sends no request.
        when(title){
            "注册" ->{
                //点击登录，进行网络请求
                LogUtils.i("submitLogin --->注册")
                AppServiceApi.getInstance().addUser(worker)
            }
            "找回密码" ->{
                //点击登录，进行网络请求
                LogUtils.i("submitLogin --->找回密码")
                AppServiceApi.getInstance().restPswd(worker)
            }
        }

    }

    private fun getPhoneCode() {
        val phoneNumber = phone_number.text.toString().trim()
        // An invalid number only shows a hint; no code is requested and no countdown starts.
        if (!PhoneUtil.isMobileNum(phoneNumber)) {
            ToastUtil.showMessage(this, R.string.hint_phone, Toast.LENGTH_SHORT)
        } else {
            //获取验证码，进行网络请求
            AppServiceApi.getInstance().getMsg(phoneNumber)
            startCountDownTimer()
        }
    }

    /** The running countdown, cancelled when the screen goes. */
    private var countDownTimer: CountDownTimer? = null

    private fun startCountDownTimer() {
        val btn = findViewById<Button>(R.id.login_btn_verify_code)
        // Disabling the button stops further taps from sending another code or starting a second
        // timer while one is running.
        btn.isEnabled = false

        // Counts down 60 000 ms in steps of 1000 ms.
        val timer = object : CountDownTimer((60*1000).toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division floors the remaining time, so 59 400 ms shows as "59秒".
                findViewById<Button>(R.id.login_btn_verify_code).text = (millisUntilFinished / 1000).toString() + "秒"
            }

            override fun onFinish() {
                findViewById<Button>(R.id.login_btn_verify_code).isEnabled = true
                findViewById<Button>(R.id.login_btn_verify_code).setText(R.string.hint_getCheckPwd)
            }
        }
        timer.start()
        // Kept so that onDestroy can cancel it.
        countDownTimer = timer
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_retrieve_password)
        //获取传值
        val bundle = intent.extras
        // With no extras, null.toString() yields the text "null", which matches neither branch in
        // submitLogin.
        title = bundle?.get("title").toString()
        LogUtils.i("title==",title)
        //标题栏的设置
        contextTitle.setTitleText(title)
        contextTitle.setOnLeftImageClick(View.OnClickListener {
            finish()
        })
        //注册事件总线
        EventBus.getDefault().register(this)
        //添加监听事件
        login_btn_verify_code.setOnClickListener(this)
        submit.setOnClickListener(this)
        cle.setOnClickListener(this)
    }

    /**
     * Receives plain String events on the main thread; any string other than "to_Main" is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(msg :String){
        when(msg){
            "to_Main" ->{
                //注册、重置密码成功后回到登录界面（它仍在下面）
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops onTick and onFinish from touching the button after the screen is
        // destroyed.
        countDownTimer?.cancel()
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this)
        }
    }
}
