/*
 * Stand-in for com.chad.library.adapter.base.listener.OnItemSwipeListener from
 * BaseRecyclerViewAdapterHelper 2.x (CymChad), which no registry here serves. Told by a
 * BaseItemDraggableAdapter when a row's swipe starts, while it moves, when it is swiped away
 * (the row is already removed from the data) and when the row's view is reset.
 */
package com.chad.library.adapter.base.listener;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;

public interface OnItemSwipeListener {

    void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int pos);

    void clearView(RecyclerView.ViewHolder viewHolder, int pos);

    void onItemSwiped(RecyclerView.ViewHolder viewHolder, int pos);

    /** canvas is clipped to the uncovered strip and translated to its top-left corner. */
    void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive);
}
