/*
 * Requests scene commands for an app id and caches the reply in preferences under an app id. When
 * a version code is already stored for that id, it is added as a query parameter. From the reply,
 * "versionCode" is saved whenever present. "scenes" is saved unless "status" equals the string
 * "0", so status 0 leaves the cached list unchanged. Errors are logged and swallowed.
 */
package com.obbetia.srtnj.voicestandardsdk.httphandler;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.obbetia.srtnj.voicestandardsdk.service.utils.SkyLafiteUrls;
import com.obbetia.srtnj.voicestandardsdk.service.utils.SkyVoicePreferencesWrapper;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class SkyScenesGetUtils {
    private static String TAG = SkyScenesGetUtils.class.getSimpleName();

    public static void getAppScenes(final Context mContext, String appId){
        // A null or empty id makes no request at all.
        if(appId == null || TextUtils.isEmpty(appId)){
            return;
        }

        // Example: appId "a1" with stored version "3" gives GET_SCENES_CMDS_URL +
        // "?appId=a1&versionCode=3"; with no stored version the second parameter is left off.
        String url = SkyLafiteUrls.GET_SCENES_CMDS_URL + "?appId=" + appId;

        String versionCode = SkyVoicePreferencesWrapper.getScenesCurVersionCode(mContext, appId);
        if(versionCode != null && !TextUtils.isEmpty(versionCode)){
            url += "&versionCode=" + versionCode;
        }

        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d(TAG, "getAppScenes onSuccess : " + statusCode + ", response: " + response.toString());
                try {
                    // Storage keys come from the reply's appId, not the requested one, and stay
                    // null when the reply has no appId.
                    String appId = null;
                    if(response.has("appId")){
                        appId = response.getString("appId");
                    }

                    // Saved before the scenes step, so the new version code is kept even if
                    // reading "scenes" then throws.
                    if(response.has("versionCode")){
                        SkyVoicePreferencesWrapper.setScenesCurVersionCode(mContext,
                                appId,
                                response.getString("versionCode"));
                    }

                    // A missing status also counts as "not 0". In that case getString("scenes")
                    // throws when the field is absent, and the catch skips the log line.
                    if(!response.has("status") || !"0".equals(response.getString("status"))){
                        String scenes = response.getString("scenes");
                        SkyVoicePreferencesWrapper.setScenesList(mContext, appId, scenes);
                    }

                    Log.d(TAG, "getScenesList: " + SkyVoicePreferencesWrapper.getScenesList(mContext, appId));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d(TAG, "getAppScenes onFailure : " + statusCode + ", responseString: " + responseString);
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }
}
