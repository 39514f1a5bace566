/*
 * Fetches app scene data and stores it. parseResponse maps the JSON body to AppScenes, and
 * onSuccess saves it through SkyVoicePreferencesWrapper.addAppScenes using the Context given at
 * construction. There is no Handler and no message is posted; a failed request is only logged.
 */
package com.obbetia.srtnj.voicestandardsdk.httphandler;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.obbetia.srtnj.voicestandardsdk.scenes.AppScenes;
import com.obbetia.srtnj.voicestandardsdk.service.utils.SkyVoicePreferencesWrapper;

import cz.msebera.android.httpclient.Header;

public class ScenesInfoHandler extends BaseJsonHttpResponseHandler<AppScenes> {

    private final static String TAG = "ScenesInfoHandler";

    private Context mContext;

    public ScenesInfoHandler(Context context) {
        mContext = context;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, AppScenes result){
        Log.e(TAG, "onFailure statusCode >> " + statusCode);
        Log.e(TAG, "onFailure rawJsonData >> " + rawJsonData);
        Log.e(TAG, "onFailure throwable >> " + throwable.getMessage());
        Log.e(TAG, "onFailure errorResponse >> " + result);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, AppScenes result) {
        try {
            // If parsing failed, result is null, so toString throws here and the catch skips the
            // save.
            Log.d(TAG, "onSuccess" + result.toString());
            SkyVoicePreferencesWrapper.addAppScenes(mContext, result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected AppScenes parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
        Log.d(TAG, "parseResponse>" + rawJsonData);
        Log.d(TAG, "parseResponse>" + isFailure);
        AppScenes result = null;
        try {
            // Any parse error is turned into a null result, which is what the library then passes
            // on to onSuccess or onFailure.
            result = JSON.parseObject(rawJsonData, AppScenes.class);
            Log.d(TAG, "result>" + result.toString());
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }
}
