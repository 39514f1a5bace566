/*
 * Handles the HTTP reply of an app-detail lookup. parseResponse turns the JSON body into an
 * AppDetail and copies in the user's input, plus the answer from the first final result of the
 * recognition info given at construction. onSuccess then posts that object to the Handler as
 * message 27 under the "appDetail" key. A successful parse ends in message 27, and a transport or
 * parsing failure ends in message 9 with the app-info error code and the input.
 */
package com.obbetia.srtnj.voicestandardsdk.httphandler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.obbetia.srtnj.voicestandardsdk.audiorecord.IBaseLafites;
import com.obbetia.srtnj.voicestandardsdk.intention.app.AppDetail;
import com.obbetia.srtnj.voicestandardsdk.voice.info.SkyLafiteInfo;
import com.obbetia.srtnj.voicestandardsdk.voice.info.SkyLafiteRstInfo;

import cz.msebera.android.httpclient.Header;

public class AppDetailHandler extends BaseJsonHttpResponseHandler<AppDetail> {
    private final static String TAG = "AppDetailHandler";

    private Handler mHandler;
    /**
     * Recognition info for this request. It supplies the input for every message and, through
     * getFinal_result().get(0), the answer, so it needs at least one final result or parsing
     * fails.
     */
    private SkyLafiteInfo mSkyLafiteInfo;

    public AppDetailHandler(Handler handler, SkyLafiteInfo skyLafiteInfo) {
        mHandler = handler;
        mSkyLafiteInfo = skyLafiteInfo;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, AppDetail result){
        Log.e(TAG, "onFailure statusCode >> " + statusCode);
        Log.e(TAG, "onFailure rawJsonData >> " + rawJsonData);
        Log.e(TAG, "onFailure throwable >> " + throwable.getMessage());
        Log.e(TAG, "onFailure errorResponse >> " + result);

        // This path sends the error itself, which is why parseResponse holds back its own error
        // message when isFailure is true.
        Message msg = mHandler.obtainMessage(9);
        Bundle bb = new Bundle();
        bb.putInt("ERROR", IBaseLafites.ResultErrorType.SKY_ERROR_GET_APP_INFO.value());
        bb.putString("INPUT", mSkyLafiteInfo.getInput());
        msg.setData(bb);
        msg.sendToTarget();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, AppDetail result) {
        // A null result means parseResponse already posted message 9, so nothing more is sent.
        if (result != null) {
            try {
                Log.d(TAG, "onSuccess" + result.toString());
                Message m = mHandler.obtainMessage();
                Bundle b = new Bundle();
                b.putParcelable("appDetail", result);
                m.setData(b);
                m.what = 27;
                mHandler.sendMessage(m);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected AppDetail parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
        Log.d(TAG, "parseResponse>" + rawJsonData);
        Log.d(TAG, "parseResponse>" + isFailure);
        AppDetail result = null;
        try {
            // A body that does not map, a null parse result or an empty final result list makes
            // one of these calls throw, and the catch turns that into message 9 and a null result.
            result = JSON.parseObject(rawJsonData, AppDetail.class);
            SkyLafiteRstInfo skyLafiteRstInfo = mSkyLafiteInfo.getFinal_result().get(0);
            result.setInput(mSkyLafiteInfo.getInput());
            result.setAnswer(skyLafiteRstInfo.getAnswer());
            Log.d(TAG, "result>" + result.toString());
        } catch (Exception e){
            Message msg = mHandler.obtainMessage(9);
            Bundle bb = new Bundle();
            bb.putInt("ERROR", IBaseLafites.ResultErrorType.SKY_ERROR_GET_APP_INFO.value());
            bb.putString("INPUT", mSkyLafiteInfo.getInput());
            msg.setData(bb);
            // Only a successful request posts here, because on a failed request onFailure sends
            // the same error.
            if (!isFailure) msg.sendToTarget();
            result = null;
        }
        return result;
    }
}
