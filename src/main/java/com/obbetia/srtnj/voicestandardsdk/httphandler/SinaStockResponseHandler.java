/*
 * Handles a stock quote reply. parseResponse maps the JSON to a SinaStockResult and sets the query
 * text on it, and onSuccess posts the result as message 13 under "sinaStockResult". Errors reach
 * the Handler as message 9 carrying the stock error code and the query text. That message comes
 * from onFailure for a failed request, or from parseResponse for a successful request whose body
 * cannot be read, never from both.
 */
package com.obbetia.srtnj.voicestandardsdk.httphandler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.obbetia.srtnj.voicestandardsdk.audiorecord.IBaseLafites;
import com.obbetia.srtnj.voicestandardsdk.intention.stock.SinaStockResult;

import cz.msebera.android.httpclient.Header;

public class SinaStockResponseHandler extends BaseJsonHttpResponseHandler<SinaStockResult> {
    private final static String TAG = "SinaStockResponseHandler";
    /**
     * Query text, put in every message so the receiver can tie the result or error back to it.
     */
    private String input;
    private Handler mHandler;
    public SinaStockResponseHandler(Handler handler, String str) {
        mHandler = handler;
        input = str;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, SinaStockResult result) {
        Log.e(TAG, "onFailure statusCode >> " + statusCode);
        Log.e(TAG, "onFailure rawJsonData >> " + rawJsonData);
        Log.e(TAG, "onFailure throwable >> " + throwable.getMessage());
        Log.e(TAG, "onFailure errorResponse >> " + result);

        Message msg = mHandler.obtainMessage(9);
        Bundle bb = new Bundle();
        bb.putInt("ERROR", IBaseLafites.ResultErrorType.SKY_ERROR_GET_SINA_STOCK.value());
        bb.putString("INPUT", input);
        msg.setData(bb);
        msg.sendToTarget();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, SinaStockResult result) {
        // A null result means parseResponse already posted the error.
        if (result != null) {
            try {
                Log.d(TAG, "onSuccess" + result.toString());
                Message m = mHandler.obtainMessage();
                Bundle b = new Bundle();
                b.putParcelable("sinaStockResult", result);
                m.setData(b);
                m.what = 13;
                mHandler.sendMessage(m);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected SinaStockResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
        Log.d(TAG, "parseResponse>" + rawJsonData);
        Log.d(TAG, "parseResponse>" + isFailure);
        SinaStockResult result;
        try {
            result = JSON.parseObject(rawJsonData, SinaStockResult.class);
            // If parsing yields null, this call throws and lands in the catch like any malformed
            // body.
            result.setInput(input);
            Log.d(TAG, "result>" + result.toString());
        } catch (Exception e) {
            Message msg = mHandler.obtainMessage(9);
            Bundle bb = new Bundle();
            bb.putInt("ERROR", IBaseLafites.ResultErrorType.SKY_ERROR_GET_SINA_STOCK.value());
            bb.putString("INPUT", input);
            msg.setData(bb);
            // When isFailure is true, onFailure follows and sends the same error, so only the
            // success path posts it here.
            if (!isFailure) msg.sendToTarget();
            result = null;
        }
        return result;
    }
}
