/*
 * Stand-in for com.bigkoo.pickerview.configure.PickerOptions from Android-PickerView 4.x (Bigkoo),
 * which no registry here serves. The settings a TimePickerBuilder collects for its TimePickerView.
 */
package com.bigkoo.pickerview.configure;

import android.content.Context;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {
    public Context context;
    public OnTimeSelectListener timeSelectListener;
    public CustomListener customListener;
    public int layoutRes;
    /** shown columns: year, month, day, hours, minutes, seconds */
    public boolean[] type = new boolean[]{true, true, true, false, false, false};
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;
    /** dp */
    public int textSizeContent = 18;
    public String[] labels = new String[]{"", "", "", "", "", ""};
    /** px, per column */
    public int[] textXOffsets = new int[6];
    public boolean isCenterLabel = true;
    /** kept for the builder's shape; the platform NumberPicker has no line spacing */
    public float lineSpacingMultiplier = 1.6f;
    /** kept for the builder's shape; the platform NumberPicker offers no divider colour */
    public int dividerColor = 0xFFd5d5d5;
}
