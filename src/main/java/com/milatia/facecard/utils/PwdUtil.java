/*
 * Validates a password against the whole-string pattern; null is rejected, as is "abc12" for being
 * five characters.
 */
package com.milatia.facecard.utils;

import java.util.regex.Pattern;

public class PwdUtil {

    /**
     * 密码：6-16 位字母或数字
     */
    private static final Pattern PWD = Pattern.compile("^[A-Za-z0-9]{6,16}$");

    public static boolean isPwd(String pwd) {
        return pwd != null && PWD.matcher(pwd).matches();
    }
}
