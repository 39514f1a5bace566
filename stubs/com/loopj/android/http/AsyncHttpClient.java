// Working replacement for loopj android-async-http's AsyncHttpClient (not served), over okhttp3: GET requests
// go out for real; the response handler hears back on the looper it was created on (or the network thread).
package com.loopj.android.http;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import cz.msebera.android.httpclient.d_2;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AsyncHttpClient {
    private static OkHttpClient sharedClient;

    private boolean urlEncodingEnabled = true;

    static synchronized OkHttpClient client() {
        if (sharedClient == null) {
            sharedClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .build();
        }
        return sharedClient;
    }

    public void setURLEncodingEnabled(boolean enabled) {
        urlEncodingEnabled = enabled;
    }

    public void get(String url, final AsyncHttpResponseHandler responseHandler) {
        Request request;
        try {
            request = buildGet(url);
        } catch (IllegalArgumentException e) {
            responseHandler.sendResponse(0, null, null, e);
            return;
        }
        send(request, responseHandler);
    }

    Request buildGet(String url) {
        String target = url;
        if (urlEncodingEnabled && target != null) {
            target = target.replace(" ", "%20");
        }
        return new Request.Builder().url(target).get().build();
    }

    /** Asynchronous send; the synchronous client overrides this. */
    void send(Request request, final AsyncHttpResponseHandler responseHandler) {
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                responseHandler.sendResponse(0, null, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                deliver(response, responseHandler);
            }
        });
    }

    static void deliver(Response response, AsyncHttpResponseHandler responseHandler) {
        byte[] body = null;
        IOException readError = null;
        try {
            if (response.body() != null) {
                body = response.body().bytes();
            }
        } catch (IOException e) {
            readError = e;
        } finally {
            response.close();
        }
        d_2[] headers = toHeaders(response.headers());
        int status = response.code();
        if (readError != null) {
            responseHandler.sendResponse(status, headers, body, readError);
        } else if (status >= 300) {
            responseHandler.sendResponse(status, headers, body, new IOException(status + " " + response.message()));
        } else {
            responseHandler.sendResponse(status, headers, body, null);
        }
    }

    static d_2[] toHeaders(Headers headers) {
        d_2[] result = new d_2[headers.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = new d_2(headers.name(i), headers.value(i));
        }
        return result;
    }
}
