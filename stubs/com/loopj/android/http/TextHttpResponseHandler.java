// Working replacement for loopj android-async-http's TextHttpResponseHandler (not served): the body as UTF-8 text.
package com.loopj.android.http;

import cz.msebera.android.httpclient.d_2;

public abstract class TextHttpResponseHandler extends AsyncHttpResponseHandler {
    public abstract void onSuccess(int statusCode, d_2[] headers, String responseString);

    public abstract void onFailure(int statusCode, d_2[] headers, String responseString, Throwable throwable);

    @Override
    public final void onSuccess(int statusCode, d_2[] headers, byte[] responseBody) {
        onSuccess(statusCode, headers, toText(responseBody));
    }

    @Override
    public final void onFailure(int statusCode, d_2[] headers, byte[] responseBody, Throwable error) {
        onFailure(statusCode, headers, toText(responseBody), error);
    }
}
