/*
 * Binds one leave or application request to a list row. It sets the type name, the creation time
 * to the second, the day span with a "天" suffix, the begin and end dates, and an icon chosen by
 * checkState.
 */
package com.milatia.facecard.adapter

import android.annotation.SuppressLint

import com.milatia.facecard.R
import com.milatia.facecard.entity.ApplyRequest
import com.milatia.facecard.utils.TimeUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ApplyAdapter(layoutResId: Int, data: List<ApplyRequest>) :
    BaseQuickAdapter<ApplyRequest, BaseViewHolder>(layoutResId, data) {


    @SuppressLint("ResourceAsColor")
    override fun convert(helper: BaseViewHolder, item: ApplyRequest) {
        helper.setText(R.id.requestTypeName, item.requestTypeName)
        // The times are BigDecimal, and toPlainString keeps them out of exponent form such as
        // 1.5E+12 before they are converted.
        helper.setText(R.id.add_time,TimeUtil.TimeToDateStringFormat(item.addTime.toPlainString(),
            "yyyy.MM.dd HH:mm:ss"))

        val dataSpan = item.dateSpan
        val str = getDoubleString(dataSpan)
        helper.setText(R.id.dateSpan, "${str}天")

        helper.setText(R.id.beginDate,  TimeUtil.TimeToDateStringFormat(item.beginDate.toPlainString(), "yyyy.MM.dd"))
        helper.setText(R.id.endDate, TimeUtil.TimeToDateStringFormat(item.endDate.toPlainString(), "yyyy.MM.dd"))

        // 0 shows ic_passed, 1 ic_failure and 2 ic_authstr; any other value sets no image.
        when(item.checkState){
            0->
                helper.setImageResource(R.id.img_checkState,R.mipmap.ic_passed)
            1->
                helper.setImageResource(R.id.img_checkState,R.mipmap.ic_failure)
            2->
                helper.setImageResource(R.id.img_checkState,R.mipmap.ic_authstr)

        }
    }
}
