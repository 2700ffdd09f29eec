/*
 * Sectioned form of ApprovalDoAdapter. Header rows show the title with the section count, and item
 * rows bind the wrapped ApplyRequest with the same fields and icon mapping.
 */
package com.milatia.facecard.adapter

import com.milatia.facecard.R
import com.milatia.facecard.utils.TimeUtil
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ApprovalDoAdapterSectionAdapter(layoutResId: Int, sectionHeadResId: Int, data: MutableList<ApplySection>) :
    BaseSectionQuickAdapter<ApplySection, BaseViewHolder>(layoutResId, sectionHeadResId, data) {

    override fun convertHead(helper: BaseViewHolder?, item: ApplySection?) {
        // Header text is the title plus iscont in parentheses, for example "Done (5)".
        helper!!.setText(R.id.header, "${item!!.header} (${item.iscont})")
    }

    /**
     * Reads every field through item.t, so it relies on item-form sections; both parameters are
     * forced non-null.
     */
    override fun convert(helper: BaseViewHolder?, item: ApplySection?) {
        helper!!.setText(R.id.approval_do_name, item!!.t.workerName)
        helper.setText(
            R.id.add_time, TimeUtil.TimeToDateStringFormat(
                item.t.addTime.toPlainString(),
                "yyyy.MM.dd HH:mm:ss"
            )
        )
        helper.setText(R.id.dayofTime, item.t.requestTypeName)

        // The range text comes from TimeToDateStringz for both ends, joined by "-".
        helper.setText(
            R.id.start_end_date, TimeUtil.TimeToDateStringz(
                item.t.beginDate.toPlainString()
            )
                    + "-" + TimeUtil.TimeToDateStringz(
                item.t.endDate.toPlainString()
            )
        )
        // Same state-to-icon mapping as the other request adapters, with no image set for other
        // values.
        when (item.t.checkState) {
            0 -> helper.setImageResource(R.id.img_checkState, R.mipmap.ic_passed)
            1 -> helper.setImageResource(R.id.img_checkState, R.mipmap.ic_failure)
            2 -> helper.setImageResource(R.id.img_checkState, R.mipmap.ic_authstr)
        }
    }
}
