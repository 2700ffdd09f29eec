/*
 * Checks a whole string against the mobile-number pattern; null gives false, and "12345678901"
 * fails on its second digit.
 */
package com.milatia.facecard.utils;

import java.util.regex.Pattern;

public class PhoneUtil {

    /**
     * 大陆手机号：11 位，1 开头，第二位 3-9
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMobileNum(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }
}
