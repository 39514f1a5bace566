/*
 * Turns an HTTP response into the string payload of a JSON envelope, and only logs errors and
 * results itself. For a 200 reply with a non-empty body, code "1" yields the "data" field, or the
 * whole re-serialized object when that field is empty. Code "20121" raises TokenInvalidException,
 * and any other code raises an Exception carrying the "msg" field.
 */
package com.wellaren.videocall.network;

import android.text.TextUtils;
import android.util.Log;

import com.selsarix.tvpi.library.network.okhttp.TokenInvalidException;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class ApiStringCallback extends Callback<String> {
    private static final String TAG = "a";

    @Override
    public void onError(Call call, Exception e, int id) {
        Log.w(TAG, "onError: "+e.getMessage());
    }

    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        if (response.code() == 200) {
            String result = response.body().string();
            // An empty body ends in an exception with the fixed text below, and a non-200 status
            // ends in one whose message is the raw body.
            if (!TextUtils.isEmpty(result)) {
                JSONObject jsonObj = new JSONObject(result);
                String codeField = jsonObj.optString("code");
                if (codeField.equals("1")) {
                    String dataObj = jsonObj.optString("data");
                    if (!TextUtils.isEmpty(dataObj)) {
                        result = dataObj;
                    }else {
                        result = jsonObj.toString();
                    }
                    return result;
                } else if (codeField.equals("20121")){
                    String msg = "登录失效";
                    throw new TokenInvalidException(msg);
                }
                String msg = jsonObj.optString("msg");
                throw new Exception(msg);
            }
            throw new Exception("response.body() == null");
        }
        throw new Exception(response.body().string());
    }

    @Override
    public void onResponse(String response, int id) {
        Log.w(TAG, "onResponse: "+response );
    }
}
