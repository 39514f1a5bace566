/*
 * Keeps one static cookie string, shared process-wide, that ApiClient attaches whenever it is
 * non-empty.
 */
package com.selsarix.tvpi.library.network.okhttp;

public class CookieHolder {
    private static String cookie;

    public static String getCookie() {
        return cookie;
    }

    public static void setCookie(String cookie) {
        CookieHolder.cookie = cookie;
    }
}
