package com.selsarix.tvpi.network.okhttp;

import com.selsarix.tvpi.library.network.okhttp.ApiClient;
import com.zhy.http.okhttp.callback.Callback;

import java.util.Map;

/**
 * The older screens' HTTP entry: a GET with its parameters, through the app's client (ApiClient),
 * which adds the common headers and sends the placeholder hosts to the configured base URL.
 */
public class HttpClient {

    public static void get(String url, Map<String, String> params, Callback callback) {
        ApiClient.get(url, params, callback);
    }
}
