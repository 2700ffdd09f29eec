/*
 * Holds a number-formatting helper and an adapter whose rows show fixed text for each Visitor.
 */
package com.milatia.facecard.adapter

import com.milatia.facecard.R
import com.milatia.facecard.entity.Visitor
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import java.text.DecimalFormat

fun getDoubleString(number: Double): String {
    // Only three decimals are checked: 2.5 gives 2000 against 2500 and prints 2.5, while 3.0 and
    // 2.0004 give equal products and print 3 and 2.
    val intNumber = number.toInt()
    // Whole numbers are shown without a fraction, others with one decimal place
    return if (intNumber * 1000 == (number * 1000).toInt()) {
        intNumber.toString()
    } else {
        val df = DecimalFormat("######0.0")
        df.format(number)
    }
}

class TestAdapter(layoutResId: Int, data: List<Visitor>): BaseQuickAdapter<Visitor, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: Visitor) {
        // Shows the canonical name of the Visitor class, so every row reads the same.
        helper.setText(R.id.visitors_name,item.javaClass.canonicalName)
    }
}
