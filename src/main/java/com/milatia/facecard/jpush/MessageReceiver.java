/*
 * Shows a short toast for in-app broadcasts carrying a pushed custom message: the "message" extra,
 * then the "extras" extra on a new line when it is non-empty.
 */
package com.milatia.facecard.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.milatia.facecard.utils.ToastUtil;

/**
 * 接收应用内转发的极光推送自定义消息（message，附加字段 extras）并提示
 */
public class MessageReceiver extends BroadcastReceiver {

    private static final String MESSAGE_RECEIVED_ACTION = "com.milatia.facecard.MESSAGE_RECEIVED_ACTION";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_EXTRAS = "extras";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored; the constant must match the action the sender puts on the
        // Intent.
        if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
            String message = intent.getStringExtra(KEY_MESSAGE);
            String extras = intent.getStringExtra(KEY_EXTRAS);
            StringBuilder showMsg = new StringBuilder();
            // A missing message is appended as the text "null"; message "hi" with extras "{}"
            // shows "hi", then "{}" on the next line.
            showMsg.append(message);
            if (!TextUtils.isEmpty(extras)) {
                showMsg.append("\n").append(extras);
            }
            ToastUtil.showMessage(context, showMsg.toString(), Toast.LENGTH_SHORT);
        }
    }
}
