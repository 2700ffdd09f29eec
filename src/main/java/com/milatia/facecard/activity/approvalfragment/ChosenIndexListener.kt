/*
 * Dialog click listener that stores the tapped item's index in a shared AtomicReference, for the
 * OK handler to read later.
 */
package com.milatia.facecard.activity.approvalfragment

import android.content.DialogInterface

import java.util.concurrent.atomic.AtomicReference

class ChosenIndexListener(private val choose: AtomicReference<Int?>) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {

        choose.set(which)
    }
}
