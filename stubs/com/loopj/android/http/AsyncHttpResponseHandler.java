// Working replacement for loopj android-async-http's AsyncHttpResponseHandler (not served): base of the handlers;
// callbacks run on the looper of the thread that made the handler, else at once on the delivering thread.
package com.loopj.android.http;

import android.os.Handler;
import android.os.Looper;

import cz.msebera.android.httpclient.d_2;

public abstract class AsyncHttpResponseHandler {
    public static final String DEFAULT_CHARSET = "UTF-8";

    private final Handler handler;
    boolean useSynchronousMode;

    public AsyncHttpResponseHandler() {
        Looper looper = Looper.myLooper();
        handler = looper != null ? new Handler(looper) : null;
        useSynchronousMode = looper == null;
    }

    public abstract void onSuccess(int statusCode, d_2[] headers, byte[] responseBody);

    public abstract void onFailure(int statusCode, d_2[] headers, byte[] responseBody, Throwable error);

    /** Called on the network thread: prepares the callback to run on the handler's thread. */
    Runnable prepareDelivery(final int statusCode, final d_2[] headers, final byte[] body, final Throwable error) {
        return new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    onSuccess(statusCode, headers, body);
                } else {
                    onFailure(statusCode, headers, body, error);
                }
            }
        };
    }

    final void sendResponse(int statusCode, d_2[] headers, byte[] body, Throwable error) {
        Runnable delivery = prepareDelivery(statusCode, headers != null ? headers : new d_2[0], body, error);
        if (useSynchronousMode || handler == null) {
            delivery.run();
        } else {
            handler.post(delivery);
        }
    }

    static String toText(byte[] body) {
        if (body == null) {
            return null;
        }
        try {
            String text = new String(body, DEFAULT_CHARSET);
            // drop a UTF-8 byte order mark
            return text.startsWith("\uFEFF") ? text.substring(1) : text;
        } catch (java.io.UnsupportedEncodingException e) {
            return null;
        }
    }
}
