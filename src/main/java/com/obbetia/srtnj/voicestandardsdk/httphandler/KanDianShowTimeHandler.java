/*
 * Handles the reply that gives a highlight's show time. parseResponse maps the body to one
 * KanDianInfo and fills in the input, plus the answer from the first final result of the
 * recognition info. onSuccess posts it as message 32 under "kanDianShowTime". A failed request
 * gets message 9 with the show-time error code from onFailure. A body that cannot be parsed gets
 * message 9 from parseResponse only when isFailure is false, so one request never gets the error
 * twice. A null parse result makes onSuccess send nothing.
 */
package com.obbetia.srtnj.voicestandardsdk.httphandler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.obbetia.srtnj.voicestandardsdk.audiorecord.IBaseLafites;
import com.obbetia.srtnj.voicestandardsdk.intention.kandian.KanDianInfo;
import com.obbetia.srtnj.voicestandardsdk.voice.info.SkyLafiteInfo;
import com.obbetia.srtnj.voicestandardsdk.voice.info.SkyLafiteRstInfo;

import cz.msebera.android.httpclient.Header;

public class KanDianShowTimeHandler extends BaseJsonHttpResponseHandler<KanDianInfo> {
    private static final String TAG = KanDianShowTimeHandler.class.getSimpleName();

    private Handler mHandler;
    /**
     * Recognition info for this request. Its final result list must be non-empty, since get(0)
     * otherwise throws into the error path.
     */
    private SkyLafiteInfo skyLafiteInfo;

    public KanDianShowTimeHandler(Handler handler, SkyLafiteInfo mSkyLafiteInfo){
        mHandler = handler;
        skyLafiteInfo = mSkyLafiteInfo;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, KanDianInfo result) {
        Log.e(TAG, "onFailure statusCode >> " + statusCode);
        Log.e(TAG, "onFailure rawJsonData >> " + rawJsonData);
        Log.e(TAG, "onFailure throwable >> " + throwable.getMessage());
        Log.e(TAG, "onFailure errorResponse >> " + result);

        Message msg = mHandler.obtainMessage(9);
        Bundle bb = new Bundle();
        bb.putInt("ERROR", IBaseLafites.ResultErrorType.SKY_ERROR_GET_KANDIAN_SHOWTIME.value());
        bb.putString("INPUT", skyLafiteInfo.getInput());
        msg.setData(bb);
        msg.sendToTarget();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, KanDianInfo result) {
        if (result != null) {
            try {
                Log.d(TAG, "onSuccess" + result.toString());
                Message m = mHandler.obtainMessage();
                Bundle b =  new Bundle();
                b.putParcelable("kanDianShowTime", result);
                m.setData(b);
                m.what = 32;
                mHandler.sendMessage(m);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected KanDianInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
        show(rawJsonData);
        Log.d(TAG, "rawJsonData>" + rawJsonData);
        Log.d(TAG, "parseResponse>" + isFailure);
        KanDianInfo kanDianInfo = null;
        try{
            // The input is set before get(0), so a failure there leaves a partly filled object,
            // which is dropped when the catch sets kanDianInfo to null.
            kanDianInfo = JSON.parseObject(rawJsonData, KanDianInfo.class);
            kanDianInfo.setInput(skyLafiteInfo.getInput());
            SkyLafiteRstInfo skyLafiteRstInfo = skyLafiteInfo.getFinal_result().get(0);
            kanDianInfo.setAnswer(skyLafiteRstInfo.getAnswer());
        }catch (Exception e){
            Message msg = mHandler.obtainMessage(9);
            Bundle bb = new Bundle();
            bb.putInt("ERROR", IBaseLafites.ResultErrorType.SKY_ERROR_GET_KANDIAN_SHOWTIME.value());
            bb.putString("INPUT", skyLafiteInfo.getInput());
            msg.setData(bb);
            // On a failed request onFailure follows and posts the same error, so only the success
            // path sends it here.
            if (!isFailure) msg.sendToTarget();
            kanDianInfo = null;
        }
        return kanDianInfo;
    }
    /**
     * Logs the trimmed text in slices of at most 4000 characters; a 4500-character body gives two
     * log lines, of 4000 and 500 characters, each trimmed again.
     */
    public void show(String text ){
        text = text.trim();
        int index = 0;
        int maxLength = 4000;
        String sub;
        while(index < text.length()) {
            // java的字符不允许指定超过总的长度end
            if (text.length() <= index + maxLength) {
                sub = text.substring(index);
            } else {
                sub = text.substring(index, index + maxLength);
            }
            index += maxLength;
            Log.d(TAG, sub.trim());
        }
    }


}
