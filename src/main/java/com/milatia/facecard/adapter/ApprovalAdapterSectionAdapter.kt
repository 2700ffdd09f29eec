/*
 * Sectioned form of ApprovalAdapter: header rows show title and count, and item rows bind the
 * wrapped request with the same name, time, range and button rules.
 */
package com.milatia.facecard.adapter

import com.milatia.facecard.R
import com.milatia.facecard.utils.TimeUtil
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ApprovalAdapterSectionAdapter(layoutResId: Int, sectionHeadResId: Int, data: MutableList<ApplySection>) :
    BaseSectionQuickAdapter<ApplySection, BaseViewHolder>(layoutResId, sectionHeadResId, data) {

    override fun convertHead(helper: BaseViewHolder?, item: ApplySection?) {
        // Prints the header followed by the count in parentheses, for example "Title (2)".
        helper!!.setText(R.id.header, "${item!!.header} (${item.iscont})")
    }

    override fun convert(helper: BaseViewHolder?, item: ApplySection?) {
        helper!!.setText(R.id.approval_name, item!!.t.workerName)
        helper.setText(R.id.add_time, TimeUtil.TimeToDateStringFormat(item.t.addTime.toPlainString(),
            "yyyy.MM.dd HH:mm:ss"))
        helper.setText(R.id.requestTypeName, item.t.requestTypeName)
        // The range shows the begin and end dates at day precision joined by "-".
        helper.setText(R.id.approval_statrtime,TimeUtil.TimeToDateStringFormat(item.t.beginDate.toPlainString(),
            "yyyy.MM.dd")
                + "-" + TimeUtil.TimeToDateStringFormat(item.t.endDate.toPlainString(),
            "yyyy.MM.dd"))
        // button2 is hidden unless the reviewer name equals the org worker name, compared with
        // equals.
        if (item.t.reviewWorkerName != item.t.orgWorkerName){
            helper.setVisible(R.id.button2, false);
        }else{
            helper.setVisible(R.id.button2, true);
        }
        // Both buttons forward taps to the item-child click listener set by the hosting screen.
        helper.addOnClickListener(R.id.button)
        helper.addOnClickListener(R.id.button2)
    }
}
