package com.milatia.facecard.adapter

import com.milatia.facecard.R
import com.milatia.facecard.entity.Visitor
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class testAdapter(layoutResId: Int, data: List<Visitor>): BaseQuickAdapter<Visitor, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: Visitor) {
        helper.setText(R.id.visitors_name,item.javaClass.canonicalName)
    }
}
