/*
 * Binds share groups into draggable rows that show the group name, the member count in
 * parentheses, the member names and a shared marker.
 */
package com.milatia.facecard.adapter

import com.milatia.facecard.R
import com.milatia.facecard.entity.ShareGroup
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder

//拖拽适配器
class ItemDragAdapter(layoutResId: Int, data: List<ShareGroup>) :
    BaseItemDraggableAdapter<ShareGroup, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder?, item: ShareGroup?) {
        helper!!.setText(R.id.meeting_name, item!!.shareGroupName)
        // toInt makes the count display as a whole number, such as "(3)".
        helper.setText(R.id.cont, "(" + item.workerNum.toInt().toString() + ")")
        helper.setText(R.id.worker_name_list, item.workerNameList.toString())
        // Empty text is written when the group is not shared, so a recycled row does not keep
        // "已分享".
        if (item.isState) {
            helper.setText(R.id.state, "已分享")
        } else {
            helper.setText(R.id.state, "")
        }
    }

}
