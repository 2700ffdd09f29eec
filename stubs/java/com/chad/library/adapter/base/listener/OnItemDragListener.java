/*
 * Stand-in for com.chad.library.adapter.base.listener.OnItemDragListener from
 * BaseRecyclerViewAdapterHelper 2.x (CymChad), which no registry here serves. Told by a
 * BaseItemDraggableAdapter when a dragged row has moved from one position to another (the row is
 * already moved in the data).
 */
package com.chad.library.adapter.base.listener;

import android.support.v7.widget.RecyclerView;

public interface OnItemDragListener {

    void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to);
}
