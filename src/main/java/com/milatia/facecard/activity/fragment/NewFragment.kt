/*
 * First tab of Main2Activity: entries to notifications, meetings and the company directory.
 */
package com.milatia.facecard.activity.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.milatia.facecard.R
import com.milatia.facecard.activity.ContactsActivity
import com.milatia.facecard.activity.MeetingActivity
import com.milatia.facecard.activity.MyNotifyActivity

import com.milatia.facecard.utils.JumperUtils

/**
 * Holds no state; each entry opens its activity through JumperUtils from the hosting activity.
 */
class NewFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_new, container, false)
    }

    /**
     * Listeners are set on every view creation, so a recreated view gets its entries wired again.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // activity!! throws if the fragment is detached when the click arrives.
        view.findViewById<View>(R.id.entry_notify).setOnClickListener {
            JumperUtils.JumpTo(activity!!, MyNotifyActivity::class.java)
        }
        view.findViewById<View>(R.id.entry_meeting).setOnClickListener {
            JumperUtils.JumpTo(activity!!, MeetingActivity::class.java)
        }
        // no "title" extra: directory mode
        view.findViewById<View>(R.id.entry_contacts).setOnClickListener {
            JumperUtils.JumpTo(activity!!, ContactsActivity::class.java)
        }
    }
}
