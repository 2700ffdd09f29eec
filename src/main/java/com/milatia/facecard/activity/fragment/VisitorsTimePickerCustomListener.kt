/*
 * Wires the finish and cancel controls of the custom layout of VisitorsFragment's time picker.
 * Finish makes pvCustomTime return the picked time and then closes it; cancel only closes it.
 */
package com.milatia.facecard.activity.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.milatia.facecard.R
import com.bigkoo.pickerview.listener.CustomListener

class VisitorsTimePickerCustomListener(private val fragment: VisitorsFragment) :
    CustomListener {

    /**
     * Forwards to invoke, so the same wiring can also be called as a function.
     */
    override fun customLayout(v: View) {
        invoke(v)
    }

    operator fun invoke(v: View) {
        val tvSubmit = v.findViewById<TextView>(R.id.tv_finish)
        val ivCancel = v.findViewById<ImageView>(R.id.iv_cancel)
        tvSubmit.setOnClickListener {
            fragment.pvCustomTime.returnData()
            fragment.pvCustomTime.dismiss()
        }
        ivCancel.setOnClickListener { fragment.pvCustomTime.dismiss() }
    }
}
