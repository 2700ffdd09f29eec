/*
 * Binds each Schedule to a row that shows only its content text, and no other field reaches the
 * view.
 */
package com.milatia.facecard.adapter

import android.annotation.SuppressLint
import com.milatia.facecard.R
import com.milatia.facecard.entity.Schedule
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ScheduleAdapter(layoutResId: Int, data: List<Schedule>): BaseQuickAdapter<Schedule, BaseViewHolder>(layoutResId, data){
    @SuppressLint("ResourceAsColor")
    override fun convert(helper: BaseViewHolder, item: Schedule) {
        helper.setText(R.id.content,item.content)
    }
}
