/*
 * Turns a reply listing highlights into a SkyKanDianViewInfo and delivers it to the Handler as
 * message 30 under "skyKanDian"; no error message is ever sent. parseResponse never returns null:
 * a parse error, or a null or empty list, becomes an empty list with a fixed fallback answer.
 * onFailure and a null result in onSuccess build that same fallback. The input passed at
 * construction is set on every result, and show logs the raw body in chunks before parsing.
 */
package com.obbetia.srtnj.voicestandardsdk.httphandler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.obbetia.srtnj.voicestandardsdk.intention.kandian.KanDianInfo;
import com.obbetia.srtnj.voicestandardsdk.intention.kandian.SkyKanDianViewInfo;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class KanDianListHandler extends BaseJsonHttpResponseHandler<SkyKanDianViewInfo> {
    private static final String TAG = KanDianListHandler.class.getSimpleName();

    private Handler mHandler;
    /**
     * Query text, set on every result including the fallbacks.
     */
    private String mInput;

    public KanDianListHandler(Handler handler, String  input){
        mHandler = handler;
        mInput = input;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, SkyKanDianViewInfo result) {
        Log.e(TAG, "onFailure statusCode >> " + statusCode);
        Log.e(TAG, "onFailure rawJsonData >> " + rawJsonData);
        Log.e(TAG, "onFailure throwable >> " + throwable.getMessage());
        Log.e(TAG, "onFailure errorResponse >> " + result);
        // A failed request still answers with message 30 rather than an error, so the receiver
        // handles it like an empty reply.
        SkyKanDianViewInfo rst = new SkyKanDianViewInfo();
        List<KanDianInfo> list = new ArrayList<KanDianInfo>();
        rst.setKanDianInfo(list);
        rst.setInput(mInput);
        rst.setAnswer("亲，本集无看点哦");//暂时无数据
        Message m = mHandler.obtainMessage();
        Bundle b =  new Bundle();
        b.putParcelable("skyKanDian", rst);
        m.setData(b);
        m.what = 30;
        mHandler.sendMessage(m);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, SkyKanDianViewInfo result) {
        // Guards against a null result so the message always carries a parcelable, built the same
        // way as the fallback in parseResponse.
        if(result == null){
            result = new SkyKanDianViewInfo();
            List<KanDianInfo> list = new ArrayList<KanDianInfo>();
            result.setKanDianInfo(list);
            result.setInput(mInput);
            result.setAnswer("亲，本集无看点哦");//暂时无数据
        }
        try {
            Log.d(TAG, "onSuccess" + result.toString());
            Message m = mHandler.obtainMessage();
            Bundle b =  new Bundle();
            b.putParcelable("skyKanDian", result);
            m.setData(b);
            m.what = 30;
            mHandler.sendMessage(m);
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected SkyKanDianViewInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
        show(rawJsonData);
        Log.d(TAG, "parseResponse>" + isFailure);
        SkyKanDianViewInfo result = new SkyKanDianViewInfo();
        try{
            // On this path the list and input are set, and the fallback answer only when the list is empty.
            List<KanDianInfo> list = JSON.parseArray(rawJsonData, KanDianInfo.class);
            if (list == null || list.isEmpty()) {
                list = new ArrayList<KanDianInfo>();
                result.setAnswer("亲，本集无看点哦");//暂时无数据
            }
            result.setKanDianInfo(list);
            result.setInput(mInput);
        }catch (Exception e){
            e.printStackTrace();
            List<KanDianInfo> list = new ArrayList<KanDianInfo>();
            result.setKanDianInfo(list);
            result.setInput(mInput);
            result.setAnswer("亲，本集无看点哦");//暂时无数据
        }
        return result;
    }
    /**
     * Logs the trimmed text in slices of at most 4000 characters. For example, a 9000-character
     * body logs characters 0–3999, 4000–7999 and then 8000–8999; the last slice uses
     * substring(index) because 9000 <= 8000 + 4000. Empty text logs nothing, and null text throws
     * at trim.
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
