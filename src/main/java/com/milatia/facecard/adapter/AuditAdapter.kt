/*
 * Binds the nodes of a review chain into rows that show the step number, the approver names one
 * per line, and a connector line. The connector's visibility depends on list size, node validity
 * and whether the node is last.
 */
package com.milatia.facecard.adapter

import android.annotation.SuppressLint
import android.support.v4.content.ContextCompat

import com.milatia.facecard.R
import com.milatia.facecard.entity.ReviewNode
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AuditAdapter(layoutResId: Int, data: List<ReviewNode>) :
    BaseQuickAdapter<ReviewNode, BaseViewHolder>(layoutResId, data) {
    @SuppressLint("ResourceAsColor")
    protected override fun convert(helper: BaseViewHolder, item: ReviewNode) {

        //设置当前审核的值
        helper.setText(R.id.orderNo, item.orderNo.toInt().toString())

        //设置当前审核人名字
        helper.setText(R.id.textView7, item.nodeWorkerName.toString().replace(",", "\n"))
        //设置线颜色
        helper.setBackgroundColor(R.id.audit_line, ContextCompat.getColor(mContext, R.color.gray_52))

        // A single-node list gets no connector at first, but the validFlag check below sets
        // visibility again and takes precedence.
        if (data.size != 1)
            helper.setVisible(R.id.audit_line, true)
        else
            helper.setVisible(R.id.audit_line, false)

        // validFlag 0 shows the row and its connector unless it is the last node. Any other value
        // hides all three views. For example, in three valid nodes the first two show a line and
        // the third does not.
        if (item.validFlag == 0) {
            helper.setVisible(R.id.orderNo, true)
            helper.setVisible(R.id.textView7, true)
            helper.setVisible(R.id.audit_line, true)
            if (item.isLastNode) {
                helper.setVisible(R.id.audit_line, false)
            }
        } else {
            helper.setVisible(R.id.orderNo, false)
            helper.setVisible(R.id.textView7, false)
            helper.setVisible(R.id.audit_line, false)
        }

    }
}
