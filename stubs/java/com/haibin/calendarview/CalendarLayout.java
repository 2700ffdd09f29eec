/*
 * Stand-in for com.haibin.calendarview.CalendarLayout from CalendarView (huanghaibin-dev), which no
 * registry here serves. A vertical LinearLayout holding a CalendarView and the content below it.
 * The library lets a drag on the content fold the month into one week; this stand-in does not fold,
 * so the month is always shown whole: isExpand() is always true and expand() has nothing to do.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CalendarLayout extends LinearLayout {

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public boolean isExpand() {
        return true;
    }

    /** Unfolds the month; false when there was nothing to unfold. */
    public boolean expand() {
        return false;
    }
}
