/*
 * Each show method wraps an Android picker or list dialog in an OnCallDialog, hands it to
 * CommonDialogFragment.newInstance, shows the fragment under one tag and returns it so the caller
 * can dismiss it. The dialog itself is built later, in onCreateDialog, with the fragment's
 * activity as context. Date and time results are written into the caller's Calendar, which is
 * passed back to the listener, while the list returns the tapped index.
 */
package com.milatia.facecard.utils.dialogtime;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * 以 DialogFragment 显示日期、时间、列表选择对话框
 */
public class DialogFragmentHelper {

    private static final String TAG = "DialogFragmentHelper";

    /**
     * 日期选择：结果为 calendar，年月日改为所选日期
     */
    public static DialogFragment showDateDialog(FragmentManager fragmentManager, final String title, final Calendar calendar,
                                                final IDialogResultListener<Calendar> resultListener, boolean cancelable) {
        CommonDialogFragment dialogFragment = CommonDialogFragment.newInstance(new CommonDialogFragment.OnCallDialog() {
            @Override
            public Dialog getDialog(Context context) {
                // The picker opens on the calendar's current date; DatePicker and Calendar both
                // count months from 0, so month passes through unchanged.
                DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // set(year, month, day) leaves hour, minute and second as they were.
                        calendar.set(year, month, dayOfMonth);
                        resultListener.onDataResult(calendar);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dialog.setTitle(title);
                return dialog;
            }
        }, cancelable);
        // show commits its fragment transaction asynchronously, so the returned fragment's dialog
        // exists only after that runs.
        dialogFragment.show(fragmentManager, TAG);
        return dialogFragment;
    }

    /**
     * 时间选择（24 小时）：结果为 calendar，时分改为所选时间，秒清零
     */
    public static DialogFragment showTimeDialog(FragmentManager fragmentManager, final String title, final Calendar calendar,
                                                final IDialogResultListener<Calendar> resultListener, boolean cancelable) {
        CommonDialogFragment dialogFragment = CommonDialogFragment.newInstance(new CommonDialogFragment.OnCallDialog() {
            @Override
            public Dialog getDialog(Context context) {
                TimePickerDialog dialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Only the time fields change and the date stays; picking 09:30 yields
                        // exactly 09:30:00.000.
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MILLISECOND, 0);
                        resultListener.onDataResult(calendar);
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
                dialog.setTitle(title);
                return dialog;
            }
        }, cancelable);
        dialogFragment.show(fragmentManager, TAG);
        return dialogFragment;
    }

    /**
     * 单选列表：结果为所选下标
     */
    public static DialogFragment showListDialog(FragmentManager fragmentManager, final String title, final String[] items,
                                                final IDialogResultListener<Integer> resultListener, boolean cancelable) {
        CommonDialogFragment dialogFragment = CommonDialogFragment.newInstance(new CommonDialogFragment.OnCallDialog() {
            @Override
            public Dialog getDialog(Context context) {
                return new AlertDialog.Builder(context)
                        .setTitle(title)
                        .setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the 0-based index into items; tapping an item also
                                // closes the dialog.
                                resultListener.onDataResult(which);
                            }
                        })
                        .create();
            }
        }, cancelable);
        dialogFragment.show(fragmentManager, TAG);
        return dialogFragment;
    }

    public static class CommonDialogFragment extends DialogFragment {

        interface OnCallDialog {
            Dialog getDialog(Context context);
        }

        /**
         * Held only in memory, not in the arguments Bundle, so a fragment the system recreates
         * after a configuration change or process restart finds it null.
         */
        private OnCallDialog mOnCallDialog;

        static CommonDialogFragment newInstance(OnCallDialog onCallDialog, boolean cancelable) {
            CommonDialogFragment fragment = new CommonDialogFragment();
            // With cancelable false, neither the back key nor a tap outside dismisses the dialog.
            fragment.setCancelable(cancelable);
            fragment.mOnCallDialog = onCallDialog;
            return fragment;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            if (mOnCallDialog == null) {
                // 重建后回调已丢失，关掉这个空对话框
                dismiss();
                return super.onCreateDialog(savedInstanceState);
            }
            // getActivity supplies the context, so the dialog is built once the fragment is
            // attached.
            return mOnCallDialog.getDialog(getActivity());
        }
    }
}
