/*
 * Turns a TV station lookup reply into a SkyTvStationInfo, tags it with the input string given at
 * construction, and reports to an Android Handler. The library runs parseResponse before onSuccess
 * or onFailure. Success posts message what 21 with the info parcelled under "skyTvStationInfo".
 * Errors post what 9 with a Bundle holding SKY_ERROR_GET_TV_STATION's value under "ERROR" and the
 * input under "INPUT". A failed parse of a success reply is reported from parseResponse, and
 * onSuccess then stays silent. A receiving handler must therefore handle both what codes.
 */
package com.obbetia.srtnj.voicestandardsdk.httphandler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.obbetia.srtnj.voicestandardsdk.audiorecord.IBaseLafites;
import com.obbetia.srtnj.voicestandardsdk.intention.tvstation.SkyTvStationInfo;

import cz.msebera.android.httpclient.Header;

public class TvStationResponseHandler extends BaseJsonHttpResponseHandler<SkyTvStationInfo> {
    private static final String TAG="TvStationResponseHandler";
    private Handler mHandler;
    private String input;
    /**
     * Both arguments are used in every callback; h must be non-null or each report throws.
     */
    public TvStationResponseHandler(Handler h, String input){
       mHandler=h;
       this.input = input;
    }
    @Override
    public void onFailure(int statusCode, Header[] headers,
                          Throwable throwable, String rawJsonData,
                          SkyTvStationInfo errorResponse) {
        Log.e("TvStationResponseHandler", "onFailure statusCode >> "+statusCode);
        Log.e("TvStationResponseHandler", "onFailure rawJsonData >> "+rawJsonData);
        Log.e("TvStationResponseHandler", "onFailure throwable >> "+throwable.getMessage());
        Log.e("TvStationResponseHandler", "onFailure errorResponse >> "+errorResponse);

        // obtainMessage(9) sets both what and the target, so sendToTarget delivers straight to
        // mHandler.
        Message m=mHandler.obtainMessage(9);
        Bundle bb=new Bundle();
        bb.putInt("ERROR", IBaseLafites.ResultErrorType.SKY_ERROR_GET_TV_STATION.value());
        bb.putString("INPUT", input);
        m.setData(bb);
        m.sendToTarget();
    }
    public void onSuccess(int statusCode, Header[] headers, String rawJsonData,
                          SkyTvStationInfo response) {
        // Null means parsing failed; the what 9 error has already been posted, so nothing more is
        // sent.
        if(response != null) {
            try {
                Log.d(TAG,"onSuccess"+response.toString());
                Message m=mHandler.obtainMessage();
                Bundle b = new Bundle();
                b.putParcelable("skyTvStationInfo", response);
                m.setData(b);
                // The message is obtained without a code, so what is set here before sending.
                // Receivers tell success (21) from error (9) by this code.
                m.what=21;
                mHandler.sendMessage(m);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected SkyTvStationInfo parseResponse(String rawJsonData,
                                             boolean isFailure) throws Throwable {
        Log.d(TAG,"parseResponse>" + rawJsonData);
        Log.d(TAG,"parseResponse>" + isFailure);
        SkyTvStationInfo info = null;

        try {
            info = JSON.parseObject(rawJsonData, SkyTvStationInfo.class);
            // Attaches the query text to the parsed info, so the success message carries it just
            // as the error Bundle carries "INPUT".
            info.setInput(input);
            Log.d(TAG,"info>" + info.toString());
        } catch (Exception e) {
            // Any parse error, including a null result, returns null. For a success response it
            // also posts the same what 9 error as onFailure; for a failure response onFailure posts it.
            Message m=mHandler.obtainMessage(9);
            Bundle bb=new Bundle();
            bb.putInt("ERROR", IBaseLafites.ResultErrorType.SKY_ERROR_GET_TV_STATION.value());
            bb.putString("INPUT", input);
            m.setData(bb);
            if (!isFailure) m.sendToTarget();
            info = null;
        }
        return info;
    }

}
