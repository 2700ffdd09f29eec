/*
 * A draggable list of plain strings, with each string written as a user name into R.id.user_name.
 */
package com.milatia.facecard.adapter

import com.milatia.facecard.R
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ItemDragUserAdapter(layoutResId: Int, data: MutableList<String>) :
    BaseItemDraggableAdapter<String, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: String?) {
        helper!!.setText(R.id.user_name, item)
    }

}
