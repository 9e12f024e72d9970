/*
 * Checks mainland mobile numbers against one precompiled pattern; matches() needs the whole string
 * to fit, so spaces, a country prefix or an extra digit all give false.
 */
package com.oblevio.adviser.util;

import java.util.regex.Pattern;

/**
 * 手机号校验：中国大陆手机号为 11 位数字，以 1 开头，第二位为 3–9。
 */
public class PhoneUtils {
    private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");

    /** "13812345678" gives true; "12812345678", "1381234567" and null give false. */
    public static boolean isMobile(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }

    /** The same check as {@link #isMobile(String)}. */
    public static boolean isPhoneNumber(String phone) {
        return isMobile(phone);
    }
}
