/*
 * A RecyclerView with a shortcut that tells its adapter the whole data set changed, and does
 * nothing while no adapter is set.
 */
package com.milatia.facecard.view.group;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 分组列表（日程日视图），组标题由 GroupItemDecoration 画出。
 */
public class GroupRecyclerView extends RecyclerView {

    public GroupRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void notifyDataSetChanged() {
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }
}
