package com.selsarix.tvpi.library.network.okhttp;

import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

/**
 * Returns the body text for 2xx responses. Otherwise it throws an exception whose message is the
 * body text.
 */
public abstract class StringCallback extends Callback<String> {
    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        if (response.code() >= 200 && response.code() < 300) {
            return response.body().string();
        } else {
            throw new Exception(response.body().string());
        }
    }

    @Override
    public boolean validateReponse(Response response, int id) {
        // Returns true so that non-2xx responses still reach parseNetworkResponse above.
        return true;
    }
}
