/*
 * Singleton that turns a TagAliasBean into a JPush alias call: action 2 sets the bean's alias and
 * action 3 deletes the alias, each tagged with the caller's sequence number, while any other bean
 * is only logged.
 */
package com.milatia.facecard.jpush;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送别名设置
 */
public class TagAliasOperatorHelper {

    private static final String TAG = "TagAliasOperatorHelper";

    /** 每次操作的序号，调用方先加一 */
    public static int sequence = 1;

    private static final int ACTION_SET = 2;
    private static final int ACTION_DELETE = 3;

    private static TagAliasOperatorHelper mInstance;

    private TagAliasOperatorHelper() {
    }

    public static synchronized TagAliasOperatorHelper getInstance() {
        if (mInstance == null) {
            mInstance = new TagAliasOperatorHelper();
        }
        return mInstance;
    }

    /**
     * The sequence parameter hides the static field of the same name; whatever the caller passes
     * goes to JPushInterface unchanged.
     */
    public void handleAction(Context context, int sequence, TagAliasBean tagAliasBean) {
        if (tagAliasBean == null || !tagAliasBean.isAliasAction) {
            Log.w(TAG, "no alias action");
            return;
        }
        switch (tagAliasBean.action) {
            case ACTION_SET:
                JPushInterface.setAlias(context, sequence, tagAliasBean.alias);
                break;
            case ACTION_DELETE:
                JPushInterface.deleteAlias(context, sequence);
                break;
            default:
                Log.w(TAG, "unsupported alias action " + tagAliasBean.action);
                break;
        }
    }

    /**
     * Plain holder read by handleAction; isAliasAction must be true and action 2 or 3 for any call
     * to be made.
     */
    public static class TagAliasBean {
        public int action;
        public String alias;
        public boolean isAliasAction;
    }
}
