package com.milatia.facecard.adapter

import java.text.DecimalFormat

fun getDoubleString(number: Double): String {
    val str: String
    val intNumber = number.toInt()
    // Whole numbers are shown without a fraction, others with one decimal place
    str = if (intNumber * 1000 == (number * 1000).toInt()) {
        intNumber.toString()
    } else {
        val df = DecimalFormat("######0.0")
        df.format(number)
    }
    return str
}
