// Working replacement for okhttputils' builder.PostStringBuilder (not served).
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.OkHttpRequest;
import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {
    private static final MediaType TEXT_PLAIN = MediaType.parse("text/plain;charset=utf-8");

    private String content;
    private MediaType mediaType;

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    @Override
    public RequestCall build() {
        final String body = content != null ? content : "";
        final MediaType type = mediaType != null ? mediaType : TEXT_PLAIN;
        return new OkHttpRequest(url, tag, params, headers, id) {
            @Override
            protected RequestBody buildRequestBody() {
                return RequestBody.create(type, body);
            }

            @Override
            protected Request buildRequest(RequestBody requestBody) {
                return newRequestBuilder().post(requestBody).build();
            }
        }.build();
    }
}
