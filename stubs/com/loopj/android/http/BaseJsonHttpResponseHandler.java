// Working replacement for loopj android-async-http's BaseJsonHttpResponseHandler<JSON_TYPE> (not served): the
// subclass parses the text in parseResponse (on the network thread), then onSuccess/onFailure get text and result.
package com.loopj.android.http;

import cz.msebera.android.httpclient.d_2;

public abstract class BaseJsonHttpResponseHandler<JSON_TYPE> extends TextHttpResponseHandler {

    public abstract void onSuccess(int statusCode, d_2[] headers, String rawJsonResponse, JSON_TYPE response);

    public abstract void onFailure(int statusCode, d_2[] headers, Throwable throwable, String rawJsonData, JSON_TYPE errorResponse);

    protected abstract JSON_TYPE parseResponse(String rawJsonData, boolean isFailure) throws Throwable;

    @Override
    Runnable prepareDelivery(final int statusCode, final d_2[] headers, byte[] body, final Throwable error) {
        final String raw = toText(body);
        if (error == null) {
            JSON_TYPE parsed;
            try {
                parsed = parseResponse(raw, false);
            } catch (final Throwable t) {
                return new Runnable() {
                    @Override
                    public void run() {
                        onFailure(statusCode, headers, t, raw, null);
                    }
                };
            }
            final JSON_TYPE result = parsed;
            return new Runnable() {
                @Override
                public void run() {
                    onSuccess(statusCode, headers, raw, result);
                }
            };
        }
        JSON_TYPE parsed = null;
        try {
            parsed = parseResponse(raw, true);
        } catch (Throwable ignored) {
            // no error object from this body
        }
        final JSON_TYPE errorResult = parsed;
        return new Runnable() {
            @Override
            public void run() {
                onFailure(statusCode, headers, error, raw, errorResult);
            }
        };
    }

    @Override
    public final void onSuccess(int statusCode, d_2[] headers, String responseString) {
        try {
            onSuccess(statusCode, headers, responseString, parseResponse(responseString, false));
        } catch (Throwable t) {
            onFailure(statusCode, headers, t, responseString, null);
        }
    }

    @Override
    public final void onFailure(int statusCode, d_2[] headers, String responseString, Throwable throwable) {
        JSON_TYPE parsed = null;
        try {
            parsed = parseResponse(responseString, true);
        } catch (Throwable ignored) {
            // no error object from this body
        }
        onFailure(statusCode, headers, throwable, responseString, parsed);
    }
}
