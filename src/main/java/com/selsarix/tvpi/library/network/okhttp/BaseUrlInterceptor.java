package com.selsarix.tvpi.library.network.okhttp;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends requests for the app's placeholder hosts (*.example) to the base URL of
 * HttpConfig.BASE_URL_PROPERTY: scheme, host and port are taken from the base URL, a path of the
 * base URL is put in front of the request's path, and the query stays. The placeholder host goes
 * along in the header X-Placeholder-Host. Other hosts, and every request while no base URL is set,
 * pass unchanged.
 */
public class BaseUrlInterceptor implements Interceptor {

    public static final String HEADER_PLACEHOLDER_HOST = "X-Placeholder-Host";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl rewritten = rewrite(request.url(), HttpConfig.getBaseUrl());
        if (rewritten == null) {
            return chain.proceed(request);
        }
        return chain.proceed(request.newBuilder()
                .url(rewritten)
                .header(HEADER_PLACEHOLDER_HOST, request.url().host())
                .build());
    }

    /**
     * The url moved onto the base URL, or null when it is not a placeholder host or the base URL
     * is missing or not an http(s) URL.
     */
    static HttpUrl rewrite(HttpUrl url, String baseUrl) {
        if (baseUrl == null || !url.host().endsWith(HttpConfig.PLACEHOLDER_DOMAIN)) {
            return null;
        }
        HttpUrl base = HttpUrl.parse(baseUrl);
        if (base == null) {
            return null;
        }
        HttpUrl.Builder builder = url.newBuilder()
                .scheme(base.scheme())
                .host(base.host())
                .port(base.port());
        String prefix = base.encodedPath();
        if (prefix.length() > 1) {
            builder.encodedPath(prefix + url.encodedPath());
        }
        return builder.build();
    }
}
