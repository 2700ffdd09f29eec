/*
 * Shows group titles in a RecyclerView backed by ArticleAdapter. getItemOffsets pushes the first
 * row of each group down by a 32dp strip, and onDraw paints a grey band with that group's title
 * into the strip. Both use isGroupStart, which compares a row's group index with the previous
 * row's, and titleHeight, so the gap that is left and the band that is drawn have the same height.
 * With any other adapter, isGroupStart is false, so no offsets or titles appear.
 */
package com.milatia.facecard.view.group;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import com.milatia.facecard.adapter.ArticleAdapter;

/**
 * 在 ArticleAdapter 每组的第一行上方留出一条并画出组标题（如 "分享日程"）。
 */
public class GroupItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mBackgroundPaint = new Paint();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GroupItemDecoration() {
        mBackgroundPaint.setColor(0xFFF2F2F2);
        mTextPaint.setColor(Color.DKGRAY);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Rows without an adapter position, reported as NO_POSITION, get no gap.
        if (isGroupStart(parent, parent.getChildAdapterPosition(view))) {
            outRect.top = titleHeight(parent);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int height = titleHeight(parent);
        // The text size is set from 14sp on every draw, so it follows the current display metrics.
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                parent.getResources().getDisplayMetrics()));
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (!isGroupStart(parent, position)) {
                continue;
            }
            ArticleAdapter adapter = (ArticleAdapter) parent.getAdapter();
            String title = adapter.getGroupTitles(adapter.getmGroupIndex(position));
            // The band ends at the child's top and rises by the title height; for a 32dp strip at
            // density 2 (64px), a child whose top is 200 gets a band from 136 to 200.
            int bottom = child.getTop();
            c.drawRect(left, bottom - height, right, bottom, mBackgroundPaint);
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            // Ascent is negative and descent positive, so subtracting their half-sum from the
            // strip's middle centres the glyphs vertically.
            float baseline = bottom - height / 2f - (fm.ascent + fm.descent) / 2f;
            // The text is indented by half the strip height from the left padding.
            c.drawText(title, left + height / 2f, baseline, mTextPaint);
        }
    }

    private boolean isGroupStart(RecyclerView parent, int position) {
        if (!(parent.getAdapter() instanceof ArticleAdapter) || position == RecyclerView.NO_POSITION) {
            return false;
        }
        ArticleAdapter adapter = (ArticleAdapter) parent.getAdapter();
        // Position 0 always starts a group; any later row starts one when its group index differs
        // from the row above.
        return position == 0 || adapter.getmGroupIndex(position) != adapter.getmGroupIndex(position - 1);
    }

    private int titleHeight(RecyclerView parent) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32,
                parent.getResources().getDisplayMetrics());
    }
}
