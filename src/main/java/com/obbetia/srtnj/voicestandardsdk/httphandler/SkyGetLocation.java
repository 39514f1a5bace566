/*
 * Fetches a location from a fixed URL without blocking and saves a place name to preferences. When
 * the JSON reply's "status" is 0, it stores "city" if present, else "province", else an empty
 * string. A missing or non-numeric status, or a non-zero one, stores nothing. Failures are only
 * logged.
 */
package com.obbetia.srtnj.voicestandardsdk.httphandler;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.obbetia.srtnj.voicestandardsdk.service.utils.SkyLafiteUrls;
import com.obbetia.srtnj.voicestandardsdk.service.utils.SkyVoicePreferencesWrapper;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class SkyGetLocation {
    private static final String TAG = SkyGetLocation.class.getSimpleName();
    public static void saveLocation(final Context mContext){
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(SkyLafiteUrls.GET_LOCATION_URL, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d(TAG, "saveLocation onSuccess : " + statusCode + ", response: " + response.toString());
                // Starts empty, so a status-0 reply with neither key still overwrites the saved
                // location with "".
                String location = "";
                try {
                    // getInt throws JSONException when "status" is absent or not numeric; the
                    // catch below then skips the save.
                    if(response.getInt("status") == 0){
                        if(response.has("city")){
                            location += response.getString("city");
                        }else if(response.has("province")){
                            location += response.getString("province");
                        }

                       SkyVoicePreferencesWrapper.putLocation(mContext, location);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the save, so the superclass callback sees the reply even when parsing
                // failed.
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d(TAG, "saveLocation onFailure : " + statusCode + ", responseString: " + responseString);
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }
}
