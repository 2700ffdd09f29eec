/*
 * Renders ApplySection entries. Header rows show the title and count, and item rows bind the
 * wrapped ApplyRequest exactly as ApplyAdapter does.
 */
package com.milatia.facecard.adapter

import com.milatia.facecard.R
import com.milatia.facecard.utils.TimeUtil
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ApplySectionAdapter(layoutResId: Int, sectionHeadResId: Int, data: MutableList<ApplySection>) :
    BaseSectionQuickAdapter<ApplySection, BaseViewHolder>(layoutResId, sectionHeadResId, data) {

    /**
     * For a header "Pending" with iscont 3 this prints "Pending (3)". Both arguments are forced
     * non-null, so a null from the base adapter would throw.
     */
    override fun convertHead(helper: BaseViewHolder?, item: ApplySection?) {
        helper!!.setText(R.id.header, "${item!!.header} (${item.iscont})");
    }

    /**
     * Item rows read everything through item.t, which header-form sections do not carry, so only
     * item-form sections may reach this method.
     */
    override fun convert(helper: BaseViewHolder?, item: ApplySection?) {
        helper!!.setText(R.id.requestTypeName, item!!.t.requestTypeName)
        helper.setText(R.id.add_time,
            TimeUtil.TimeToDateStringFormat(item.t.addTime.toPlainString(),
            "yyyy.MM.dd HH:mm:ss"))

        val dataSpan = item.t.dateSpan
        val str = getDoubleString(dataSpan)
        helper.setText(R.id.dateSpan, "${str}天")

        // Dates are shown to the day here, while the creation time above keeps seconds.
        helper.setText(R.id.beginDate, TimeUtil.TimeToDateStringFormat(item.t.beginDate.toPlainString(), "yyyy.MM.dd"))
        helper.setText(R.id.endDate, TimeUtil.TimeToDateStringFormat(item.t.endDate.toPlainString(), "yyyy.MM.dd"))

        // Same mapping as ApplyAdapter: 0 passed, 1 failure, 2 ic_authstr, and no image otherwise.
        when(item.t.checkState){
            0->
                helper.setImageResource(R.id.img_checkState,R.mipmap.ic_passed)
            1->
                helper.setImageResource(R.id.img_checkState,R.mipmap.ic_failure)
            2->
                helper.setImageResource(R.id.img_checkState,R.mipmap.ic_authstr)

        }
    }
}
