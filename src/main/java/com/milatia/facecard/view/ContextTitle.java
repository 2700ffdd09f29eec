/*
 * A title bar that inflates its own layout into itself and exposes a left image, a title text and
 * a right image through setters and getters. The constructor shows the back arrow on the left,
 * copies android:text into the title and, when android:src is set, puts that image on the right
 * and makes it visible. The two int fields hold the last resource id given to each image, and the
 * image getters return those fields rather than reading anything back from the views.
 */
package com.milatia.facecard.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milatia.facecard.R;

/**
 * 标题栏：左图（默认返回箭头）、标题、右图（默认隐藏）。
 * 布局里可用 android:text 给出初始标题，android:src 给出一开始就显示的右图。
 */
public class ContextTitle extends RelativeLayout {

    private ImageView mLeftImage;
    private ImageView mRightImage;
    private TextView mTitle;
    /**
     * Starts as the back arrow and is applied in the constructor; only setLeftImage changes it
     * afterwards.
     */
    private int leftImage = R.drawable.ic_chevron_left_black_24dp;
    /**
     * Stays 0 until setRightImage runs, so getRightImage returns 0 for a bar without android:src.
     */
    private int rightImage;

    public ContextTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this layout puts the inflated children inside the bar, which is what lets
        // the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_context_title, this, true);
        mLeftImage = findViewById(R.id.context_title_left);
        mTitle = findViewById(R.id.context_title_text);
        mRightImage = findViewById(R.id.context_title_right);
        mLeftImage.setImageResource(leftImage);

        // The requested attribute list has one entry, so index 0 is android:text; if the attribute
        // is absent, getText gives null and the title stays empty.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        mTitle.setText(a.getText(0));
        a.recycle();
        // android:src gives a right image shown from the start (the schedule detail's share icon)
        TypedArray r = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src});
        if (r.hasValue(0)) {
            setRightImage(r.getResourceId(0, 0));
            setRightImageVisible(VISIBLE);
        }
        r.recycle();
    }

    public void setOnLeftImageClick(View.OnClickListener listener) {
        mLeftImage.setOnClickListener(listener);
    }

    public void setOnRightImageClick(View.OnClickListener listener) {
        mRightImage.setOnClickListener(listener);
    }

    public void setTitleText(CharSequence text) {
        mTitle.setText(text);
    }

    public CharSequence getTitleText() {
        // Returns a String, so any spans in text set through setTitleText are dropped.
        return mTitle.getText().toString();
    }

    public void setLeftImageVisible(int visibility) {
        mLeftImage.setVisibility(visibility);
    }

    public int getLeftImageVisible() {
        return mLeftImage.getVisibility();
    }

    public void setLeftImage(int resId) {
        leftImage = resId;
        mLeftImage.setImageResource(resId);
    }

    public int getLeftImage() {
        return leftImage;
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE, as passed straight to the ImageView.
     */
    public void setRightImageVisible(int visibility) {
        mRightImage.setVisibility(visibility);
    }

    public int getRightImageVisible() {
        return mRightImage.getVisibility();
    }

    public void setRightImage(int resId) {
        rightImage = resId;
        mRightImage.setImageResource(resId);
    }

    public int getRightImage() {
        return rightImage;
    }
}
