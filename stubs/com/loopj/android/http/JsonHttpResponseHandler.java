// Working replacement for loopj android-async-http's JsonHttpResponseHandler (not served): the body parsed with
// org.json; a JSON object goes to onSuccess(int, d_2[], JSONObject), anything else to onFailure.
package com.loopj.android.http;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import cz.msebera.android.httpclient.d_2;

public class JsonHttpResponseHandler extends TextHttpResponseHandler {
    /** Does nothing unless overridden. */
    public void onSuccess(int statusCode, d_2[] headers, JSONObject response) {
    }

    /** Does nothing unless overridden. */
    @Override
    public void onFailure(int statusCode, d_2[] headers, String responseString, Throwable throwable) {
    }

    @Override
    public void onSuccess(int statusCode, d_2[] headers, String responseString) {
        Object parsed;
        try {
            parsed = responseString == null ? null : new JSONTokener(responseString.trim()).nextValue();
        } catch (JSONException e) {
            onFailure(statusCode, headers, responseString, e);
            return;
        }
        if (parsed instanceof JSONObject) {
            onSuccess(statusCode, headers, (JSONObject) parsed);
        } else {
            onFailure(statusCode, headers, responseString,
                    new JSONException("Unexpected response type " + (parsed == null ? "null" : parsed.getClass().getName())));
        }
    }
}
