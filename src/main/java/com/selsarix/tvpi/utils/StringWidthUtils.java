package com.selsarix.tvpi.utils;

import java.util.regex.Pattern;

/**
 * Input checks.
 */
public class StringWidthUtils {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    private StringWidthUtils() {
    }

    /**
     * A mainland China mobile number: 11 digits starting with 1 and a second digit 3-9.
     */
    public static boolean isMobileNO(String number) {
        return number != null && MOBILE.matcher(number.trim()).matches();
    }
}
