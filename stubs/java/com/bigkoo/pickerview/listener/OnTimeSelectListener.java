/*
 * Stand-in for com.bigkoo.pickerview.listener.OnTimeSelectListener from Android-PickerView 4.x
 * (Bigkoo), which no registry here serves. Receives the date chosen in a TimePickerView when
 * returnData() is called.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
