/*
 * Date helpers built on SimpleDateFormat and GregorianCalendar in the default time zone; every
 * week-based method goes through weekCalendar, which follows ISO-8601 week rules, so week numbers,
 * week-years and week counts agree with each other.
 */
package com.milatia.facecard.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtil {

    private static final String DAY = "yyyy-MM-dd";

    /**
     * 今天 yyyy-MM-dd
     */
    public static String currDay() {
        return dateToString(new Date(), DAY);
    }

    public static String dateToString(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * 今天与 yyyy-MM-dd 日期相差的天数（该日期在今天之前为正）
     */
    public static long dayDiffCurr(String date) {
        SimpleDateFormat format = new SimpleDateFormat(DAY);
        Date day = format.parse(date, new ParsePosition(0));
        // Formatting and reparsing today drops the time of day, so both values are local
        // midnights.
        Date today = format.parse(format.format(new Date()), new ParsePosition(0));
        // Rounding absorbs 23- or 25-hour days around daylight-saving changes: yesterday gives 1,
        // tomorrow -1, and a gap of 1.04 days still gives 1.
        return Math.round((today.getTime() - day.getTime()) / (24 * 60 * 60 * 1000.0));
    }

    /**
     * 周一为一周的第一天
     */
    private static Calendar weekCalendar() {
        Calendar calendar = new GregorianCalendar();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        // Monday first plus at least four days in week 1 is the ISO-8601 rule: week 1 is the week
        // holding the year's first Thursday.
        calendar.setMinimalDaysInFirstWeek(4);
        return calendar;
    }

    /**
     * 某年第 week 周的周一 yyyy-MM-dd
     */
    public static String getStartDayOfWeekStart(int year, int week) {
        Calendar calendar = weekCalendar();
        // The week is counted by those same rules, so near a year boundary this Monday can fall in
        // the previous calendar year.
        calendar.setWeekDate(year, week, Calendar.MONDAY);
        return dateToString(calendar.getTime(), DAY);
    }

    /**
     * 某年第 week 周的周日 yyyy-MM-dd
     */
    public static String getStartDayOfWeekEnd(int year, int week) {
        Calendar calendar = weekCalendar();
        calendar.setWeekDate(year, week, Calendar.SUNDAY);
        return dateToString(calendar.getTime(), DAY);
    }

    /**
     * 本周所属的年份（12 月底可能已是下一年的第 1 周，1 月初可能仍是上一年的最后一周）
     */
    public static int getToYear() {
        return weekCalendar().getWeekYear();
    }

    /**
     * 某年共有几周（52 或 53）
     */
    public static int getWeeksOfYear(int year) {
        Calendar calendar = weekCalendar();
        calendar.setWeekDate(year, 1, Calendar.MONDAY);
        return calendar.getWeeksInWeekYear();
    }

    /**
     * 今天是今年的第几周
     */
    public static int getWeekAndYear() {
        return weekCalendar().get(Calendar.WEEK_OF_YEAR);
    }

    public static boolean isToday(long millis) {
        return dateToString(new Date(millis), DAY).equals(currDay());
    }
}
