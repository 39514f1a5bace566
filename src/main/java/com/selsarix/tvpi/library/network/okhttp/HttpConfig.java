package com.selsarix.tvpi.library.network.okhttp;

import android.os.Build;
import android.text.TextUtils;

/**
 * Values shared by every HTTP request of the app.
 */
public class HttpConfig {

    /**
     * The User-Agent header sent with each request.
     */
    public static final String USER_AGENT = "TVPI-Android/1.0 (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";

    /**
     * The one setting that says where the backend is: a system property holding a base URL such
     * as http://127.0.0.1:8380. The app's hosts are placeholders under .example; when this is set,
     * every request to such a host goes to this base URL instead, path and query unchanged (see
     * BaseUrlInterceptor). When it is not set the placeholder hosts stay and requests fail as
     * unreachable.
     */
    public static final String BASE_URL_PROPERTY = "tvpi.base.url";

    /**
     * The placeholder domain of the app's hosts (api.example, appstore.example, ...).
     */
    public static final String PLACEHOLDER_DOMAIN = ".example";

    private HttpConfig() {
    }

    /**
     * The configured base URL without a trailing slash, or null when none is set. Read on every
     * request, so a test can point it at a server it has just started.
     */
    public static String getBaseUrl() {
        String url = System.getProperty(BASE_URL_PROPERTY);
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        url = url.trim();
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }
}
