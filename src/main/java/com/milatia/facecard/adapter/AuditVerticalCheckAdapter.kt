/*
 * A vertical variant of the review-step list that also shows each step's comment and formatted
 * review time. The connector keeps gray_52 for every result, and only the circle and text colors
 * follow reviewResult. Visibility comes from validFlag, and the last node's connector is always
 * hidden.
 */
package com.milatia.facecard.adapter

import android.content.Context
import android.support.v4.content.ContextCompat

import com.milatia.facecard.R
import com.milatia.facecard.entity.Review
import com.milatia.facecard.utils.LogUtils
import com.milatia.facecard.utils.TimeUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AuditVerticalCheckAdapter(layoutResId: Int, data: List<Review>, context: Context) :
    BaseQuickAdapter<Review, BaseViewHolder>(layoutResId, data) {

    var thisContext = context
    protected override fun convert(helper: BaseViewHolder, item: Review) {

        //设置当前审核的值
        helper.setText(R.id.orderNo, item.orderNo.toInt().toString())
        //设置当前审核人名字
        if (item.reviewWorkerName != null && item.reviewWorkerName != "") {
            helper.setText(R.id.textView7, item.reviewWorkerName)
        } else {
            helper.setText(R.id.textView7, item.reviewWorkerNames.toString().replace(",", "\n"))
        }
        // A null comment or time is written as empty text so a recycled row never keeps the
        // previous step's values.
        helper.setText(R.id.comment, if (item.comment != null) item.comment else "")
        // toPlainString gives the time as plain digits before TimeUtil turns it into a date
        // string.
        helper.setText(
            R.id.reviewTime,
            if (item.reviewTime != null) TimeUtil.TimeToDateStringz(item.reviewTime.toPlainString()) else ""
        )

        //设置线颜色
        helper.setBackgroundColor(R.id.audit_line, ContextCompat.getColor(thisContext, R.color.gray_52))


        if (item.validFlag == 0) {
            helper.setVisible(R.id.orderNo, true)
            helper.setVisible(R.id.textView7, true)
            helper.setVisible(R.id.audit_line, true)
        } else {
            helper.setVisible(R.id.orderNo, false)
            helper.setVisible(R.id.textView7, false)
            helper.setVisible(R.id.audit_line, false)
        }
        // The pending state (2) changes only the circle background and the name color. The
        // number's text color stays as the recycled row last set it.
        if (item.reviewResult == 0) {  //当前审核人为成功

            helper.setBackgroundRes(R.id.orderNo, R.drawable.text_green_circle)
            helper.setTextColor(R.id.textView7, ContextCompat.getColor(thisContext, R.color.green))
            helper.setTextColor(R.id.orderNo, ContextCompat.getColor(thisContext, R.color.white))
            LogUtils.i("item.reviewResult==0")
        } else if (item.reviewResult == 1) {   //审核失败
            helper.setBackgroundRes(R.id.orderNo, R.drawable.text_red_circle)
            helper.setTextColor(R.id.orderNo, ContextCompat.getColor(thisContext, R.color.white))
            helper.setTextColor(R.id.textView7, ContextCompat.getColor(thisContext, R.color.errorText))

            LogUtils.i("item.reviewResult==1")
        } else if (item.reviewResult == 2) {  //当前审核人为未审核

            helper.setBackgroundRes(R.id.orderNo, R.drawable.text_circle)
            helper.setTextColor(R.id.textView7, ContextCompat.getColor(thisContext, R.color.gray_52))
            LogUtils.i("item.reviewResult==2")
        }
        // Applied after the validFlag block so the last step's connector stays hidden regardless
        // of validity.
        if (item.isLastNode) {
            helper.setVisible(R.id.audit_line, false)
        }
    }

}
