/*
 * Last tab of Main2Activity: who is logged in, and entries to applications, approvals (with the
 * number waiting for me), schedules and weekly reports. The number is fetched with getConunt on
 * every resume; a "count" event carries it as a JSON number, or "" after an approval/transfer (then
 * ApprovalIngFragment has already lowered Config.COUNT_NOTIFY).
 */
package com.milatia.facecard.activity.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.milatia.facecard.R
import com.milatia.facecard.activity.ApplyActivity
import com.milatia.facecard.activity.ApprovalActivity
import com.milatia.facecard.activity.ScheduleKtActivity
import com.milatia.facecard.activity.WeeklyActivity
import com.milatia.facecard.config.Config
import com.milatia.facecard.entity.EventMsg
import com.milatia.facecard.entity.Worker
import com.milatia.facecard.net.api.AppServiceApi
import com.milatia.facecard.utils.CacheUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import com.milatia.facecard.utils.JumperUtils

/**
 * Takes part in the count flow only while its view exists, through the EventBus registration
 * below.
 */
class MyFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_my, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The user is read from the serialized "user" entry of the cache under
        // Config.getmFileHome(); if it is missing, worker is null and both labels show blank.
        val worker = CacheUtils.getInstance(Config.getmFileHome())?.getSerializable("user") as Worker?
        view.findViewById<TextView>(R.id.my_name).text = worker?.workerName
        view.findViewById<TextView>(R.id.my_phone).text = worker?.phoneNumber

        view.findViewById<View>(R.id.entry_apply).setOnClickListener {
            JumperUtils.JumpTo(activity!!, ApplyActivity::class.java)
        }
        view.findViewById<View>(R.id.entry_approval).setOnClickListener {
            JumperUtils.JumpTo(activity!!, ApprovalActivity::class.java)
        }
        view.findViewById<View>(R.id.entry_schedule).setOnClickListener {
            JumperUtils.JumpTo(activity!!, ScheduleKtActivity::class.java)
        }
        view.findViewById<View>(R.id.entry_weekly).setOnClickListener {
            JumperUtils.JumpTo(activity!!, WeeklyActivity::class.java)
        }
        // Shows the value already in Config.COUNT_NOTIFY at once; a fresh number arrives later
        // through Event.
        showCount()
        // Registered here and unregistered in onDestroyView, so events are taken only while the
        // view exists, and a recreated view registers again.
        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
        AppServiceApi.getInstance().getConunt(hashMapOf("csWorkerId" to Config.WORKER_ID))
    }

    /**
     * ThreadMode.MAIN delivers on the main thread, so the view can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(evemsg: EventMsg) {
        when (evemsg.msg) {
            "count" -> {
                val count = evemsg.`object`.toString()
                if (count != "") {
                    // Parsing as a double first lets JSON numbers such as "3.0" become 3, and text
                    // that does not parse gives 0. For "" the stored count is kept and only
                    // redrawn.
                    Config.COUNT_NOTIFY = count.toDoubleOrNull()?.toInt() ?: 0
                }
                showCount()
            }
        }
    }

    private fun showCount() {
        // Returns without doing anything when the view is already gone.
        val countView = view?.findViewById<TextView>(R.id.approval_count) ?: return
        countView.text = Config.COUNT_NOTIFY.toString()
        // The badge is hidden at zero or below.
        countView.visibility = if (Config.COUNT_NOTIFY > 0) View.VISIBLE else View.GONE
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }
}
