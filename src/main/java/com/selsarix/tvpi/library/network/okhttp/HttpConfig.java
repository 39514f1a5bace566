package com.selsarix.tvpi.library.network.okhttp;

import android.os.Build;

/**
 * Values shared by every HTTP request of the app.
 */
public class HttpConfig {

    /**
     * The User-Agent header sent with each request.
     */
    public static final String USER_AGENT = "TVPI-Android/1.0 (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";

    private HttpConfig() {
    }
}
