/*
 * Binds each MobileNotify to a plain list row as its subject, send time and content.
 */
package com.milatia.facecard.adapter

import com.milatia.facecard.R
import com.milatia.facecard.entity.MobileNotify
import com.milatia.facecard.utils.TimeUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class NotifyAdapter(layoutResId: Int, data: List<MobileNotify>): BaseQuickAdapter<MobileNotify, BaseViewHolder>(layoutResId, data){
    override fun convert(helper: BaseViewHolder, item: MobileNotify) {
        helper.setText(R.id.notify_title,item.notifySubject)
        // The send time goes to TimeUtil as its toPlainString text and is shown in the yyyy.MM.dd
        // HH:mm:ss pattern.
        helper.setText(R.id.notify_date, TimeUtil.TimeToDateStringFormat(item.sendTime.toPlainString(),"yyyy.MM.dd HH:mm:ss"))
        helper.setText(R.id.notify_content,item.notifyContent)
    }
}
