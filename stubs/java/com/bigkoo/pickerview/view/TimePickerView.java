/*
 * Stand-in for com.bigkoo.pickerview.view.TimePickerView from Android-PickerView 4.x (Bigkoo),
 * which no registry here serves. A bottom dialog showing the caller's custom layout; the layout's
 * LinearLayout "timepicker" is filled with one platform NumberPicker per column the builder asked
 * for (year, month, day, hours, minutes, seconds), kept within the builder's date range.
 * returnData() hands the chosen Date to the OnTimeSelectListener.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;
import java.util.Locale;

public class TimePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final PickerOptions mPickerOptions;
    private final Dialog dialog;
    private final Calendar current;
    private final Calendar start;
    private final Calendar end;
    private final NumberPicker[] pickers = new NumberPicker[FIELDS.length];
    private final int[] shownMin = new int[FIELDS.length];
    private final int[] shownMax = new int[FIELDS.length];

    /**
     * lineSpacingMultiplier and dividerColor are never read in this stub, while the library's
     * wheels draw their rows and divider lines with them.
     */
    public TimePickerView(PickerOptions pickerOptions) {
        mPickerOptions = pickerOptions;
        Context context = pickerOptions.context;

        start = Calendar.getInstance();
        if (pickerOptions.startDate != null) {
            start.setTimeInMillis(pickerOptions.startDate.getTimeInMillis());
        } else {
            start.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
        }
        end = Calendar.getInstance();
        if (pickerOptions.endDate != null) {
            end.setTimeInMillis(pickerOptions.endDate.getTimeInMillis());
        } else {
            end.set(2100, Calendar.DECEMBER, 31, 23, 59, 59);
        }
        current = Calendar.getInstance();
        if (pickerOptions.date != null) {
            current.setTimeInMillis(pickerOptions.date.getTimeInMillis());
        }
        current.set(Calendar.MILLISECOND, 0);

        FrameLayout container = new FrameLayout(context);
        View layout = LayoutInflater.from(context).inflate(pickerOptions.layoutRes, container);
        if (pickerOptions.customListener != null) {
            pickerOptions.customListener.customLayout(layout);
        }
        LinearLayout timePicker = container.findViewById(
                context.getResources().getIdentifier("timepicker", "id", context.getPackageName()));
        float density = context.getResources().getDisplayMetrics().density;
        for (int i = 0; i < FIELDS.length; i++) {
            if (i >= pickerOptions.type.length || !pickerOptions.type[i]) {
                continue;
            }
            final int column = i;
            NumberPicker picker = new NumberPicker(context);
            picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            // Below API 29 NumberPicker has no setTextSize, so this stub ignores textSizeContent
            // there and keeps the platform size, whereas the library's wheel applies the text size
            // on every version.
            if (Build.VERSION.SDK_INT >= 29) {
                picker.setTextSize(pickerOptions.textSizeContent * density);
            }
            picker.setTranslationX(pickerOptions.textXOffsets[i]);
            picker.setOnValueChangedListener((p, oldVal, newVal) -> onPicked(column, newVal));
            timePicker.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            if (pickerOptions.isCenterLabel && label(i).length() > 0) {
                TextView labelView = new TextView(context);
                labelView.setText(label(i));
                labelView.setTranslationX(pickerOptions.textXOffsets[i]);
                timePicker.addView(labelView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            pickers[i] = picker;
        }
        refresh();

        // The picker always opens in its own Dialog in this stub, whereas the library by default
        // adds its view to the activity's window and uses a Dialog only when set to dialog mode.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(container);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private String label(int column) {
        String label = column < mPickerOptions.labels.length ? mPickerOptions.labels[column] : null;
        return label == null ? "" : label;
    }

    private void onPicked(int column, int value) {
        int field = FIELDS[column];
        if (field == Calendar.YEAR || field == Calendar.MONTH) {
            // keep the day inside the new month instead of rolling into the next one
            int day = current.get(Calendar.DAY_OF_MONTH);
            current.set(Calendar.DAY_OF_MONTH, 1);
            current.set(field, value);
            current.set(Calendar.DAY_OF_MONTH, Math.min(day, current.getActualMaximum(Calendar.DAY_OF_MONTH)));
        } else {
            current.set(field, value);
        }
        refresh();
    }

    /** Clamps the date into the range and gives every column the values the range allows. */
    private void refresh() {
        if (current.before(start)) {
            current.setTimeInMillis(start.getTimeInMillis());
        }
        if (current.after(end)) {
            current.setTimeInMillis(end.getTimeInMillis());
        }
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < FIELDS.length; i++) {
            int field = FIELDS[i];
            int value = current.get(field);
            int min = atStart ? start.get(field) : current.getActualMinimum(field);
            int max = atEnd ? end.get(field) : current.getActualMaximum(field);
            atStart = atStart && value == start.get(field);
            atEnd = atEnd && value == end.get(field);
            NumberPicker picker = pickers[i];
            if (picker == null) {
                continue;
            }
            if (picker.getDisplayedValues() == null || shownMin[i] != min || shownMax[i] != max) {
                String suffix = mPickerOptions.isCenterLabel ? "" : label(i);
                String[] values = new String[max - min + 1];
                for (int v = min; v <= max; v++) {
                    values[v - min] = String.format(Locale.getDefault(), "%02d",
                            field == Calendar.MONTH ? v + 1 : v) + suffix;
                }
                picker.setDisplayedValues(null);
                picker.setMinValue(min);
                picker.setMaxValue(max);
                picker.setDisplayedValues(values);
                shownMin[i] = min;
                shownMax[i] = max;
            }
            if (picker.getValue() != value) {
                picker.setValue(value);
            }
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /** Hands the chosen date to the OnTimeSelectListener. */
    public void returnData() {
        if (mPickerOptions.timeSelectListener != null) {
            mPickerOptions.timeSelectListener.onTimeSelect(current.getTime(), null);
        }
    }
}
