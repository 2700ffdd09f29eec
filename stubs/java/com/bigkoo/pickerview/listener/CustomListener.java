/*
 * Stand-in for com.bigkoo.pickerview.listener.CustomListener from Android-PickerView 4.x (Bigkoo),
 * which no registry here serves. Given the picker's inflated custom layout so the caller can wire
 * its own buttons.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
