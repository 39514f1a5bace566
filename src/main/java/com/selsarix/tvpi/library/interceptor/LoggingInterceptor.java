package com.selsarix.tvpi.library.interceptor;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Logs each request line and its response status (and, if asked, the start of the body) under
 * the given tag. Headers are not logged, so cookies never reach the log.
 */
public class LoggingInterceptor implements Interceptor {

    private static final long BODY_PEEK = 4096;

    private final String tag;
    private final boolean showResponse;

    public LoggingInterceptor(String tag, boolean showResponse) {
        this.tag = tag;
        this.showResponse = showResponse;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.nanoTime();
        Log.d(tag, "--> " + request.method() + " " + request.url());
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            Log.d(tag, "<-- FAILED " + request.url() + ": " + e);
            throw e;
        }
        long ms = (System.nanoTime() - start) / 1000000L;
        Log.d(tag, "<-- " + response.code() + " " + request.url() + " (" + ms + " ms)");
        if (showResponse) {
            ResponseBody peek = response.peekBody(BODY_PEEK);
            Log.d(tag, peek.string());
        }
        return response;
    }
}
