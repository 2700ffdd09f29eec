/*
 * Stand-in for com.haibin.calendarview.CalendarView from CalendarView (huanghaibin-dev), which no
 * registry here serves. Draws one month as a week bar and a 6 x 7 grid of days (Sunday first, days
 * of the neighbouring months greyed), each with its Chinese-calendar day and a dot for days marked
 * through addSchemeDate. A tap selects a day; a horizontal fling turns the month (the selection
 * moves to today in today's month, else to the 1st); showYearSelectLayout shows the 12 months of a
 * year instead (fling to change year, tap a month to open it). Months run from 1971 to 2055, the
 * library's default range. Chinese-calendar text comes from android.icu (API 24+).
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.icu.util.ChineseCalendar;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

public class CalendarView extends View {

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    private static final int MIN_YEAR = 1971;
    private static final int MAX_YEAR = 2055;
    private static final int ROWS = 6;
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final String[] LUNAR_MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "冬月", "腊月"};
    private static final String[] LUNAR_DAYS = {"初一", "初二", "初三", "初四", "初五", "初六", "初七",
            "初八", "初九", "初十", "十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九",
            "二十", "廿一", "廿二", "廿三", "廿四", "廿五", "廿六", "廿七", "廿八", "廿九", "三十"};

    private final float density;
    private final float weekBarHeight;
    private final float rowHeight;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    private final ChineseCalendar chinese = new ChineseCalendar();

    private int selectedThemeColor = 0xFF50B7F1;
    private int selectedTextColor = Color.WHITE;
    private int selectedLunarTextColor = Color.WHITE;

    private OnYearChangeListener yearChangeListener;
    private OnCalendarSelectListener calendarSelectListener;
    private final Map<String, Calendar> schemes = new HashMap<>();

    /** the month on screen */
    private int showYear;
    private int showMonth;
    /** the 42 days of the grid */
    private final Calendar[] cells = new Calendar[ROWS * 7];
    private Calendar selected;

    private boolean yearMode;
    private int yearModeYear;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        weekBarHeight = 40 * density;
        rowHeight = 56 * density;
        textPaint.setTextAlign(Paint.Align.CENTER);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                int step = velocityX < 0 ? 1 : -1;
                if (yearMode) {
                    moveYear(step);
                } else {
                    moveMonth(step);
                }
                return true;
            }
        });
        selected = day(getCurYear(), getCurMonth(), getCurDay());
        showMonth(getCurYear(), getCurMonth());
    }

    // ---- today ----

    public int getCurYear() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
    }

    public int getCurMonth() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1;
    }

    public int getCurDay() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH);
    }

    // ---- settings ----

    public void setSelectedColor(int selectedThemeColor, int selectedTextColor, int selectedLunarTextColor) {
        this.selectedThemeColor = selectedThemeColor;
        this.selectedTextColor = selectedTextColor;
        this.selectedLunarTextColor = selectedLunarTextColor;
        invalidate();
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        this.yearChangeListener = listener;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.calendarSelectListener = listener;
    }

    /** Marks the days whose yyyyMMdd keys are in the map, with each value's scheme colour. */
    public void addSchemeDate(Map<String, Calendar> schemeDates) {
        if (schemeDates == null || schemeDates.isEmpty()) {
            return;
        }
        schemes.putAll(schemeDates);
        showMonth(showYear, showMonth);
    }

    public void clearSchemeDate() {
        schemes.clear();
        showMonth(showYear, showMonth);
    }

    public void update() {
        showMonth(showYear, showMonth);
    }

    // ---- navigation ----

    /** Shows the 12 months of year; tapping one opens it. */
    public void showYearSelectLayout(int year) {
        yearMode = true;
        yearModeYear = Math.max(MIN_YEAR, Math.min(MAX_YEAR, year));
        invalidate();
    }

    /** Shows and selects today. */
    public void scrollToCurrent() {
        yearMode = false;
        selected = day(getCurYear(), getCurMonth(), getCurDay());
        showMonth(getCurYear(), getCurMonth());
        if (calendarSelectListener != null) {
            calendarSelectListener.onCalendarSelect(selected, false);
        }
    }

    private void moveMonth(int step) {
        int index = showYear * 12 + showMonth - 1 + step;
        if (index < MIN_YEAR * 12 || index > MAX_YEAR * 12 + 11) {
            return;
        }
        openMonth(index / 12, index % 12 + 1);
    }

    private void moveYear(int step) {
        int year = yearModeYear + step;
        if (year < MIN_YEAR || year > MAX_YEAR) {
            return;
        }
        yearModeYear = year;
        invalidate();
        if (yearChangeListener != null) {
            yearChangeListener.onYearChange(year);
        }
    }

    /** Turns to a month and selects today in it, or else its 1st. */
    private void openMonth(int year, int month) {
        yearMode = false;
        if (year == getCurYear() && month == getCurMonth()) {
            selected = day(year, month, getCurDay());
        } else {
            selected = day(year, month, 1);
        }
        showMonth(year, month);
        if (calendarSelectListener != null) {
            calendarSelectListener.onCalendarSelect(selected, false);
        }
    }

    private void onTap(float x, float y) {
        if (y < weekBarHeight || getWidth() == 0) {
            return;
        }
        if (yearMode) {
            int col = (int) (x / (getWidth() / 3f));
            int row = (int) ((y - weekBarHeight) / (ROWS * rowHeight / 4f));
            if (col < 3 && row < 4) {
                openMonth(yearModeYear, row * 3 + col + 1);
            }
            return;
        }
        int col = (int) (x / (getWidth() / 7f));
        int row = (int) ((y - weekBarHeight) / rowHeight);
        if (col >= 7 || row >= ROWS) {
            return;
        }
        Calendar calendar = cells[row * 7 + col];
        if (calendar.getYear() < MIN_YEAR || calendar.getYear() > MAX_YEAR) {
            if (calendarSelectListener != null) {
                calendarSelectListener.onCalendarOutOfRange(calendar);
            }
            return;
        }
        selected = calendar;
        if (calendar.getMonth() != showMonth) {
            showMonth(calendar.getYear(), calendar.getMonth());
        } else {
            invalidate();
        }
        if (calendarSelectListener != null) {
            calendarSelectListener.onCalendarSelect(calendar, true);
        }
    }

    /** Builds the grid of a month (from the Sunday on or before its 1st) and redraws. */
    private void showMonth(int year, int month) {
        showYear = year;
        showMonth = month;
        java.util.Calendar c = new GregorianCalendar(year, month - 1, 1, 12, 0);
        c.add(java.util.Calendar.DAY_OF_MONTH, -(c.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY));
        for (int i = 0; i < cells.length; i++) {
            cells[i] = day(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1,
                    c.get(java.util.Calendar.DAY_OF_MONTH));
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        invalidate();
    }

    /** A day with its Chinese-calendar text and, if marked, its scheme. */
    private Calendar day(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        chinese.setTimeInMillis(new GregorianCalendar(year, month - 1, day, 12, 0).getTimeInMillis());
        int lunarDay = chinese.get(ChineseCalendar.DAY_OF_MONTH);
        // The text is only the Chinese-calendar day, or the month name on day 1. The library puts
        // a traditional festival, a solar term or a Gregorian festival there first when the day
        // has one.
        if (lunarDay == 1) {
            calendar.setLunar((chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "")
                    + LUNAR_MONTHS[chinese.get(ChineseCalendar.MONTH)]);
        } else {
            calendar.setLunar(LUNAR_DAYS[lunarDay - 1]);
        }
        Calendar scheme = schemes.get(calendar.toString());
        if (scheme != null) {
            calendar.setScheme(scheme.getScheme());
            calendar.setSchemeColor(scheme.getSchemeColor());
        }
        return calendar;
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a != null && b != null && a.getYear() == b.getYear() && a.getMonth() == b.getMonth()
                && a.getDay() == b.getDay();
    }

    // ---- View ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = resolveSize((int) (weekBarHeight + ROWS * rowHeight), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private void drawCentred(Canvas canvas, String text, float cx, float cy, float sizeDp, int color) {
        textPaint.setTextSize(sizeDp * density);
        textPaint.setColor(color);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2, textPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        // The year view draws each month's name only, where the library's year view draws a small
        // grid of each month's days.
        if (yearMode) {
            drawCentred(canvas, yearModeYear + "年", width / 2, weekBarHeight / 2, 16, 0xFF333333);
            float cellWidth = width / 3;
            float cellHeight = ROWS * rowHeight / 4;
            for (int m = 1; m <= 12; m++) {
                float cx = cellWidth * ((m - 1) % 3) + cellWidth / 2;
                float cy = weekBarHeight + cellHeight * ((m - 1) / 3) + cellHeight / 2;
                boolean shown = yearModeYear == showYear && m == showMonth;
                drawCentred(canvas, m + "月", cx, cy, 18, shown ? selectedThemeColor : 0xFF333333);
            }
            return;
        }
        float cellWidth = width / 7;
        for (int i = 0; i < 7; i++) {
            drawCentred(canvas, WEEK[i], cellWidth * i + cellWidth / 2, weekBarHeight / 2, 12, 0xFF666666);
        }
        java.util.Calendar now = java.util.Calendar.getInstance();
        Calendar today = new Calendar();
        today.setYear(now.get(java.util.Calendar.YEAR));
        today.setMonth(now.get(java.util.Calendar.MONTH) + 1);
        today.setDay(now.get(java.util.Calendar.DAY_OF_MONTH));
        for (int i = 0; i < cells.length; i++) {
            Calendar calendar = cells[i];
            float cx = cellWidth * (i % 7) + cellWidth / 2;
            float top = weekBarHeight + rowHeight * (i / 7);
            boolean isSelected = sameDay(calendar, selected);
            boolean inMonth = calendar.getMonth() == showMonth;
            if (isSelected) {
                fillPaint.setColor(selectedThemeColor);
                canvas.drawCircle(cx, top + rowHeight / 2, Math.min(cellWidth, rowHeight) / 2 - 2 * density, fillPaint);
            }
            int dayColor = isSelected ? selectedTextColor
                    : sameDay(calendar, today) ? Color.RED : inMonth ? 0xFF333333 : 0xFFE1E1E1;
            int lunarColor = isSelected ? selectedLunarTextColor : inMonth ? 0xFF999999 : 0xFFE1E1E1;
            drawCentred(canvas, String.valueOf(calendar.getDay()), cx, top + rowHeight * 0.4f, 16, dayColor);
            drawCentred(canvas, calendar.getLunar(), cx, top + rowHeight * 0.68f, 10, lunarColor);
            if (schemes.containsKey(calendar.toString())) {
                fillPaint.setColor(isSelected ? selectedTextColor : calendar.getSchemeColor());
                canvas.drawCircle(cx, top + rowHeight - 8 * density, 3 * density, fillPaint);
            }
        }
    }
}
