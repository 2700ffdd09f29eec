/*
 * Renders a sectioned notification list: header rows show the title followed by iscont in
 * parentheses, and item rows unwrap the MobileNotify in t.
 */
package com.milatia.facecard.adapter

import com.milatia.facecard.R
import com.milatia.facecard.utils.TimeUtil
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class NotifySectionAdapter(layoutResId: Int, sectionHeadResId: Int, data: List<MyNotifySection>) :
        BaseSectionQuickAdapter<MyNotifySection, BaseViewHolder>(layoutResId,sectionHeadResId, data){
    override fun convertHead(helper: BaseViewHolder?, item: MyNotifySection?) {
        // The !! makes a null holder or item throw; header B with iscont 2 shows as B (2).
        helper!!.setText(R.id.header,item!!.header+" "+"("+item.iscont+")")
    }

    override fun convert(helper: BaseViewHolder?, item: MyNotifySection?) {
        helper!!.setText(R.id.notify_title,item!!.t.notifySubject)
        helper.setText(R.id.notify_date, TimeUtil.TimeToDateStringFormat(item.t.sendTime.toPlainString(),"yyyy.MM.dd HH:mm:ss"))
        helper.setText(R.id.notify_content,item.t.notifyContent)
    }
}
