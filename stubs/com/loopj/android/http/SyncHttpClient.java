// Working replacement for loopj android-async-http's SyncHttpClient (not served): the request runs on the calling
// thread over okhttp3 and the handler's callbacks run there too, before get() returns.
package com.loopj.android.http;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public class SyncHttpClient extends AsyncHttpClient {
    @Override
    public void get(String url, AsyncHttpResponseHandler responseHandler) {
        responseHandler.useSynchronousMode = true;
        super.get(url, responseHandler);
    }

    @Override
    void send(Request request, AsyncHttpResponseHandler responseHandler) {
        Response response;
        try {
            response = client().newCall(request).execute();
        } catch (IOException e) {
            responseHandler.sendResponse(0, null, null, e);
            return;
        }
        deliver(response, responseHandler);
    }
}
