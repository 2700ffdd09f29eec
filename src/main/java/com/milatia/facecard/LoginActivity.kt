/*
 * Login screen: on start it reads a cached Worker under the key "user" and, if that state passes
 * the check, jumps straight to Main2Activity. Otherwise it validates the phone and password input
 * and hands them to AppServiceApi.login. The login result does not come back as a return value;
 * the activity registers on the default EventBus and waits for the string "login_finish". The
 * forgot-password and register links both open RetrievePasswordActivity and differ only in the
 * "title" extra.
 */
package com.milatia.facecard

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.milatia.facecard.activity.RetrievePasswordActivity
import com.milatia.facecard.config.Config
import com.milatia.facecard.entity.Worker
import com.milatia.facecard.net.api.AppServiceApi
import com.milatia.facecard.utils.CacheUtils
import com.milatia.facecard.utils.PhoneUtil
import com.milatia.facecard.utils.PwdUtil
import com.milatia.facecard.utils.ToastUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.milatia.facecard.utils.JumperUtils

class LoginActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Cache store rooted at Config.getmFileHome(), assigned once in onCreate.
     */
    var mCache: CacheUtils? = null
    lateinit var worker: Worker

    /** 控件点击方法 */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.login_btn -> {
                //  登陆
                val worker = Worker()
                worker.phoneNumber = findViewById<EditText>(R.id.login_user).text.toString().trim()
                worker.password = findViewById<EditText>(R.id.login_password).text.toString().trim()
                // The phone is checked first, so if both inputs are invalid only the phone hint
                // shows and no request is sent.
                if (!PhoneUtil.isMobileNum(worker.phoneNumber)) {
                    ToastUtil.showMessage(this, R.string.hint_phone, Toast.LENGTH_SHORT)
                    return
                }
                if (!PwdUtil.isPwd(worker.password)) {
                    ToastUtil.showMessage(this, R.string.pwd_formatting_tips, Toast.LENGTH_SHORT)
                    return
                }
                AppServiceApi.getInstance().login(worker)
            }
            R.id.to_forgot_password -> {
                val bundle = Bundle()
                bundle.putString("title", "找回密码")
                JumperUtils.JumpTo(this, RetrievePasswordActivity::class.java, bundle)
            }
            R.id.to_registered -> {
                val bundle = Bundle()
                bundle.putString("title", "注册")
                JumperUtils.JumpTo(this, RetrievePasswordActivity::class.java, bundle)
            }
        }
    }

    /** 读取缓存的用户，已登录则直接进入主界面 */
    @SuppressLint("WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        mCache = CacheUtils.getInstance(Config.getmFileHome())
        if (mCache != null) {
            if (mCache!!.getSerializable("user") != null) {
                // Reading a cached user also sets the global Config.WORKER_ID from its csWorkerId,
                // which the next check reads.
                worker = mCache!!.getSerializable("user") as Worker
                Config.WORKER_ID = worker.csWorkerId
            }

            if ((Config.WORKER_ID != null && Config.WORKER_ID != 0) && worker.companyName != null){
                JumperUtils.JumpTo(this, Main2Activity::class.java)
                // finish does not return early, so the listener setup and the EventBus
                // registration below still run; onDestroy later unregisters.
                finish()
            }
        }
        findViewById<Button>(R.id.login_btn).setOnClickListener(this)
        findViewById<TextView>(R.id.to_forgot_password).setOnClickListener(this)
        findViewById<TextView>(R.id.to_registered).setOnClickListener(this)
        //  注册事件注册
        EventBus.getDefault().register(this)
    }

    //获取到登陆状态后跳转
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(msg: String) {
        // Every String posted on the default bus arrives here on the main thread; only
        // "login_finish" acts, and other strings are ignored.
        when (msg) {
            "login_finish" -> {
                JumperUtils.JumpTo(this, Main2Activity::class.java)
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The isRegistered guard avoids unregistering an instance that is not registered.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
    }
}
