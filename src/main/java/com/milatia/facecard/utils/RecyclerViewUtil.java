/*
 * Attaches an adapter to a RecyclerView with a vertical LinearLayoutManager and no item
 * decoration.
 */
package com.milatia.facecard.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class RecyclerViewUtil {

    /**
     * 竖直列表，不加分割线
     */
    public static void initNoDecoration(Context context, RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }
}
