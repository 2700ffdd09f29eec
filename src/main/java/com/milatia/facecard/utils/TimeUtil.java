/*
 * Formats millisecond timestamps given as strings into date text with SimpleDateFormat in the
 * default time zone, and parses date text back; every formatting helper funnels through
 * TimeToDateStringFormat.
 */
package com.milatia.facecard.utils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 毫秒时间戳（字符串形式）与日期文本之间的转换
 */
public class TimeUtil {

    /**
     * 毫秒 -> yyyy-MM-dd
     */
    public static String TimeToDateString(String millis) {
        return TimeToDateStringFormat(millis, "yyyy-MM-dd");
    }

    /**
     * 毫秒 -> 指定格式
     */
    public static String TimeToDateStringFormat(String millis, String pattern) {
        // BigDecimal accepts forms such as "1500.9" or "1.5E3", and longValue drops any fraction,
        // so both give 1500 ms; non-numeric text throws NumberFormatException.
        return new SimpleDateFormat(pattern).format(new Date(new BigDecimal(millis).longValue()));
    }

    /**
     * 毫秒 -> HH:mm
     */
    public static String TimeToDateStringMM(String millis) {
        return TimeToDateStringFormat(millis, "HH:mm");
    }

    /**
     * 毫秒 -> yyyy.MM.dd HH:mm:ss
     */
    public static String TimeToDateStringyMdHms(String millis) {
        return TimeToDateStringFormat(millis, "yyyy.MM.dd HH:mm:ss");
    }

    /**
     * 毫秒 -> yyyy.MM.dd
     */
    public static String TimeToDateStringz(String millis) {
        return TimeToDateStringFormat(millis, "yyyy.MM.dd");
    }

    /**
     * 毫秒 -> 按格式取出的数字，如 "yyyy" 取年，"MM" 取月
     */
    public static int TimeToInt(String millis, String pattern) {
        // Only patterns that produce digits work here: "MM" gives "03", which parses as 3.
        return Integer.parseInt(TimeToDateStringFormat(millis, pattern));
    }

    /**
     * 日期文本 -> 毫秒字符串，解析失败时为 ""
     */
    public static String date2TimeStamp(String date, String pattern) {
        try {
            return String.valueOf(new SimpleDateFormat(pattern).parse(date).getTime());
        } catch (ParseException e) {
            LogUtils.i("date2TimeStamp " + date, e);
            return "";
        }
    }

    /**
     * 日期文本 -> Date，解析失败时为 null
     */
    public static Date strToDate(String date, String pattern) {
        // The ParsePosition form signals failure by returning null instead of throwing.
        return new SimpleDateFormat(pattern).parse(date, new ParsePosition(0));
    }
}
