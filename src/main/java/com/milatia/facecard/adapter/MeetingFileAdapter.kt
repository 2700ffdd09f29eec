/*
 * Lists meeting files by name and registers the download text as a child click target, so taps on
 * it go to the adapter's child-click listener.
 */
package com.milatia.facecard.adapter

import com.milatia.facecard.R
import com.milatia.facecard.entity.MeetingFile
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class MeetingFileAdapter(layoutResId: Int, data: List<MeetingFile>) :
    BaseQuickAdapter<MeetingFile, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: MeetingFile?) {
        // A null item leaves the row unbound.
        if (item != null) {
            helper!!.setText(R.id.file_name, item.name)
            helper.addOnClickListener(R.id.download_text)

        }


    }


}
