package com.milatia.facecard.activity.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.milatia.facecard.R
import com.bigkoo.pickerview.listener.CustomListener

class VisitorsFragmentShowDateTimeDialogClosure2(private val fragment: VisitorsFragment) :
    CustomListener {

    override fun customLayout(v: View) {
        invoke(v)
    }

    operator fun invoke(v: View) {
        val tvSubmit = v.findViewById<View>(R.id.tv_finish) as TextView
        val ivCancel = v.findViewById<View>(R.id.iv_cancel) as ImageView
        tvSubmit.setOnClickListener {
            fragment.pvCustomTime.returnData()
            fragment.pvCustomTime.dismiss()
        }
        ivCancel.setOnClickListener { fragment.pvCustomTime.dismiss() }
    }
}
