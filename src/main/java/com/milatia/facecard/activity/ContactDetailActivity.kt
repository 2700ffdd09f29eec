/*
 * Shows one contact's details from a SortModel passed in the intent extras: round-cropped photo,
 * name, gender, job, department, phone and email. Tapping the phone number opens the dialer with
 * that number already filled in, and the title's left button closes the screen.
 */
package com.milatia.facecard.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.ImageView
import com.milatia.facecard.R
import com.milatia.facecard.bean.SortModel
import com.milatia.facecard.utils.LogUtils
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.leaf.library.StatusBarUtil
import kotlinx.android.synthetic.main.activity_contact_detail.*

class ContactDetailActivity : AppCompatActivity() {
    lateinit var sortModel: SortModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_detail)
        val bundle: Bundle? = intent.extras
        sortModel = SortModel()
        // Without extras, or without a "SortModel" entry, the blank SortModel created above is
        // displayed instead. A value of any other type makes the cast throw ClassCastException.
        if (bundle?.get("SortModel") !== null) {
            sortModel = bundle.get("SortModel") as SortModel
            LogUtils.i("SortModel --->", JSON.toJSONString(sortModel))
        }
        StatusBarUtil.setTransparentForWindow(this)
        Glide.with(this)
            .load(sortModel.getPhoto())
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .into(findViewById<ImageView>(R.id.photo))
        name.setText(sortModel.getWorkerName())
        // Only gender 0 shows as male; every other value, including unset ones, shows as female.
        gender.setText(  if (sortModel.getGender() == 0) "男" else "女")
        jobName.setText(sortModel.getJobName())
        deptName.setText(sortModel.getDeptName())
        phoneNumber.setText(sortModel.getPhoneNumber())
        email.setText(sortModel.getEmail())

        phoneNumber.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                LogUtils.i("点击了电话："+phoneNumber.text.toString())
                callPhone(phoneNumber.text.toString())
            }
        })


        contact_detail_title.setOnLeftImageClick(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    fun callPhone(phoneNumber: String) {
        val intent = Intent(Intent.ACTION_DIAL)
        // Surrounding spaces are trimmed, so " 123 " becomes "tel:123". ACTION_DIAL only fills the
        // dialer and does not place the call itself.
        val data: Uri = Uri.parse("tel:" + phoneNumber.trim())
        intent.data = data
        startActivity(intent)
    }
}
