/*
 * Callback receiving the value a dialog produced, such as a Calendar or an index.
 */
package com.milatia.facecard.utils.dialogtime;

/**
 * 对话框结果回调
 */
public interface IDialogResultListener<T> {
    void onDataResult(T result);
}
