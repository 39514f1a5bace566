// Working replacement for okhttputils' request.OkHttpRequest (not served). The app's ByteArrayPostBuilder subclasses it.
// A builder's build() makes one of these (subclass: body + method) and wraps it in a RequestCall.
package com.zhy.http.okhttp.request;

import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class OkHttpRequest {
    protected String url;
    protected Object tag;
    protected Map<String, String> params;
    protected Map<String, String> headers;
    protected int id;

    protected OkHttpRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, int id) {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
        this.id = id;
    }

    protected abstract RequestBody buildRequestBody();

    protected abstract Request buildRequest(RequestBody requestBody);

    /** A Request.Builder with the url, tag and headers set (throws IllegalArgumentException for a bad url). */
    protected Request.Builder newRequestBuilder() {
        if (url == null) {
            throw new IllegalArgumentException("url can not be null.");
        }
        Request.Builder builder = new Request.Builder().url(url);
        if (tag != null) {
            builder.tag(tag);
        }
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    builder.addHeader(e.getKey(), e.getValue());
                }
            }
        }
        return builder;
    }

    public Request generateRequest() {
        return buildRequest(buildRequestBody());
    }

    public RequestCall build() {
        return new RequestCall(this);
    }

    public int getId() {
        return id;
    }
}
