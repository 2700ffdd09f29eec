/*
 * Binds an already handled request to a row with its requester, creation time, type, date range
 * and an icon for its checkState. The range uses TimeUtil.TimeToDateStringz rather than the day
 * pattern used elsewhere.
 */
package com.milatia.facecard.adapter

import android.annotation.SuppressLint

import com.milatia.facecard.R
import com.milatia.facecard.entity.ApplyRequest
import com.milatia.facecard.utils.TimeUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ApprovalDoAdapter(layoutResId: Int, data: List<ApplyRequest>) :
    BaseQuickAdapter<ApplyRequest, BaseViewHolder>(layoutResId, data) {
    @SuppressLint("ResourceAsColor")
    override fun convert(helper: BaseViewHolder, item: ApplyRequest) {
        helper.setText(R.id.approval_do_name, item.workerName)
        helper.setText(
            R.id.add_time, TimeUtil.TimeToDateStringFormat(
                item.addTime.toPlainString(),
                "yyyy.MM.dd HH:mm:ss"
            )
        )
        helper.setText(R.id.dayofTime, item.requestTypeName)

        // Begin and end go through TimeToDateStringz as plain BigDecimal strings and are joined
        // with "-".
        helper.setText(
            R.id.start_end_date, TimeUtil.TimeToDateStringz(
                item.beginDate.toPlainString()
            )
                    + "-" + TimeUtil.TimeToDateStringz(
                item.endDate.toPlainString()
            )
        )
        // 0 shows ic_passed, 1 ic_failure and 2 ic_authstr; any other state leaves the icon unset.
        when (item.checkState) {
            0 -> helper.setImageResource(R.id.img_checkState, R.mipmap.ic_passed)
            1 -> helper.setImageResource(R.id.img_checkState, R.mipmap.ic_failure)
            2 -> helper.setImageResource(R.id.img_checkState, R.mipmap.ic_authstr)
        }
    }
}
