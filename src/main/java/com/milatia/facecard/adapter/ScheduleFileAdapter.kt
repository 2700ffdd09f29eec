/*
 * Lists schedule files by name, each with the same download label passed in at construction.
 */
package com.milatia.facecard.adapter

import com.milatia.facecard.R
import com.milatia.facecard.entity.ScheduleFile
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ScheduleFileAdapter : BaseQuickAdapter<ScheduleFile, BaseViewHolder> {
    constructor(layoutResId: Int, data: List<ScheduleFile>, downText: String) : super(layoutResId, data){
        downloadText = downText
    }
    var downloadText=""
    override fun convert(helper: BaseViewHolder?, item: ScheduleFile?) {
        // A null item returns before any view is set, so the row keeps what it showed last.
        if(item ==null) return
        helper!!.setText(R.id.file_name,item.name)
        helper.setText(R.id.download_text,downloadText)
        // Taps on the label go to the adapter's child click listener.
        helper.addOnClickListener(R.id.download_text)
    }
}
