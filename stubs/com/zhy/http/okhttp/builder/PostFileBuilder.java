// Working replacement for okhttputils' builder.PostFileBuilder (not served). The app never names it (it is what
// OkHttpUtils.postFile() returns).
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.OkHttpRequest;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostFileBuilder extends OkHttpRequestBuilder<PostFileBuilder> {
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private File file;

    public PostFileBuilder file(File file) {
        this.file = file;
        return this;
    }

    @Override
    public RequestCall build() {
        final File body = file;
        return new OkHttpRequest(url, tag, params, headers, id) {
            @Override
            protected RequestBody buildRequestBody() {
                if (body == null) {
                    throw new IllegalArgumentException("the file can not be null !");
                }
                return RequestBody.create(OCTET_STREAM, body);
            }

            @Override
            protected Request buildRequest(RequestBody requestBody) {
                return newRequestBuilder().post(requestBody).build();
            }
        }.build();
    }
}
