/*
 * Renders each step of an approval flow as a numbered circle, the reviewer name or names, and a
 * connector line, colored by the step's result. Visibility is set first from validFlag, then the
 * result styling is applied, and the last-node check runs at the end and hides the connector. All
 * colors are resolved through the context held by the adapter.
 */
package com.milatia.facecard.adapter

import android.content.Context
import android.support.v4.content.ContextCompat

import com.milatia.facecard.R
import com.milatia.facecard.entity.Review
import com.milatia.facecard.utils.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AuditCheckAdapter(layoutResId: Int, data: List<Review>, context: Context) :
    BaseQuickAdapter<Review, BaseViewHolder>(layoutResId, data) {
    /**
     * Used with ContextCompat.getColor so that setBackgroundColor and setTextColor receive
     * resolved color values rather than resource ids.
     */
    var thisContext = context
    protected override fun convert(helper: BaseViewHolder, item: Review) {
        //设置当前审核的值
        helper.setText(R.id.orderNo, item.orderNo.toInt().toString())
        // A single named reviewer takes precedence. Otherwise reviewWorkerNames is shown with
        // commas turned into line breaks, so "A,B" becomes two lines.
        if (item.reviewWorkerName != null && item.reviewWorkerName != "") {
            helper.setText(R.id.textView7, item.reviewWorkerName)
        } else {
            helper.setText(R.id.textView7, item.reviewWorkerNames.toString().replace(",", "\n"))
        }
        //设置线颜色
        helper.setBackgroundColor(R.id.audit_line, ContextCompat.getColor(thisContext, R.color.gray_52))


        // validFlag 0 shows the number, the name and the line. Any other value hides all three,
        // though the styling below still runs.
        if (item.validFlag == 0) {
            helper.setVisible(R.id.orderNo, true)
            helper.setVisible(R.id.textView7, true)
            helper.setVisible(R.id.audit_line, true)
        } else {
            helper.setVisible(R.id.orderNo, false)
            helper.setVisible(R.id.textView7, false)
            helper.setVisible(R.id.audit_line, false)
        }
        // 0 is approved (green circle, theme colors), 1 is rejected (red circle, error color) and
        // 2 is pending (gray). Any other value keeps the gray_52 line and whatever circle and text
        // colors the recycled row last had.
        if (item.reviewResult == 0) {  //当前审核人为成功

            helper.setBackgroundRes(R.id.orderNo, R.drawable.text_green_circle)
            helper.setTextColor(R.id.textView7, ContextCompat.getColor(thisContext, R.color.theme))
            helper.setTextColor(R.id.orderNo, ContextCompat.getColor(thisContext, R.color.white))
            helper.setBackgroundColor(R.id.audit_line, ContextCompat.getColor(thisContext, R.color.theme))
            LogUtils.i("item.reviewResult==0")
        } else if (item.reviewResult == 1) {   //审核失败
            helper.setBackgroundRes(R.id.orderNo, R.drawable.text_red_circle)
            helper.setTextColor(R.id.orderNo, ContextCompat.getColor(thisContext, R.color.white))
            helper.setTextColor(R.id.textView7, ContextCompat.getColor(thisContext, R.color.errorText))
            helper.setBackgroundColor(R.id.audit_line, ContextCompat.getColor(thisContext, R.color.errorText))

            LogUtils.i("item.reviewResult==1")
        } else if (item.reviewResult == 2) {  //当前审核人为未审核

            helper.setBackgroundRes(R.id.orderNo, R.drawable.text_circle)
            helper.setTextColor(R.id.textView7, ContextCompat.getColor(thisContext, R.color.gray_99))
            helper.setTextColor(R.id.orderNo, ContextCompat.getColor(thisContext, R.color.gray_99))
            helper.setBackgroundColor(R.id.audit_line, ContextCompat.getColor(thisContext, R.color.gray_99))
            LogUtils.i("item.reviewResult==2")
        }
        // Runs last so the final step never shows a trailing connector, even when validFlag 0 has
        // just made it visible.
        if (item.isLastNode) {
            helper.setVisible(R.id.audit_line, false)
        }
    }

}
