/*
 * Binds a request awaiting approval to a row with its requester, times, type and two action
 * buttons. Clicks on both buttons are forwarded to the adapter's child-click listener.
 */
package com.milatia.facecard.adapter

import com.milatia.facecard.R
import com.milatia.facecard.entity.ApplyRequest
import com.milatia.facecard.utils.TimeUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ApprovalAdapter(layoutResId: Int, data: List<ApplyRequest>) :
    BaseQuickAdapter<ApplyRequest, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: ApplyRequest) {
        helper.setText(R.id.approval_name,item.workerName)
        helper.setText(R.id.add_time,TimeUtil.TimeToDateStringFormat(item.addTime.toPlainString(),
            "yyyy.MM.dd HH:mm:ss"))
            helper.setText(R.id.requestTypeName,item.requestTypeName)
            // Begin and end dates are joined by "-" into one range text, each formatted to the
            // day.
            helper.setText(R.id.approval_statrtime,TimeUtil.TimeToDateStringFormat(item.beginDate.toPlainString(),
            "yyyy.MM.dd")+"-"+TimeUtil.TimeToDateStringFormat(item.endDate.toPlainString(),
            "yyyy.MM.dd"))
        // Kotlin != compares with equals and handles null, so button2 stays visible when both
        // names are equal or both are null.
        if (item.reviewWorkerName != item.orgWorkerName){
            helper.setVisible(R.id.button2, false);
        }else{
            helper.setVisible(R.id.button2, true);
        }
        // Registering the child clicks is what lets the hosting screen's item-child listener
        // receive taps on button and button2.
        helper.addOnClickListener(R.id.button)
        helper.addOnClickListener(R.id.button2)
        }
    }
