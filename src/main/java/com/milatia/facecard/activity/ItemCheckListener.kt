package com.milatia.facecard.activity

import android.content.DialogInterface

/**
 * Records each multi-choice tick in itemFlag[which], so the array needs one slot per dialog item.
 */
private class ItemCheckListener(private val itemFlag: Array<Boolean?>) : DialogInterface.OnMultiChoiceClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int, isChecked: Boolean) {
        itemFlag[which] = isChecked
    }

}
