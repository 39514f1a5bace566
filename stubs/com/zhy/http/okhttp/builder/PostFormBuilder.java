// Working replacement for okhttputils' builder.PostFormBuilder (not served).
// Without files the params go as a url-encoded form; with files as a multipart form.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.OkHttpRequest;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> implements HasParamsable {
    private final List<Object[]> files = new ArrayList<>();

    @Override
    public PostFormBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public PostFormBuilder addFile(String name, String filename, File file) {
        files.add(new Object[]{name, filename, file});
        return this;
    }

    private static MediaType guessMediaType(String fileName) {
        String type = null;
        try {
            type = URLConnection.guessContentTypeFromName(fileName);
        } catch (RuntimeException ignored) {
            // unknown name: fall back below
        }
        return MediaType.parse(type != null ? type : "application/octet-stream");
    }

    @Override
    public RequestCall build() {
        final List<Object[]> fileParts = new ArrayList<>(files);
        return new OkHttpRequest(url, tag, params, headers, id) {
            @Override
            protected RequestBody buildRequestBody() {
                if (fileParts.isEmpty()) {
                    FormBody.Builder form = new FormBody.Builder();
                    if (params != null) {
                        for (Map.Entry<String, String> e : params.entrySet()) {
                            form.add(e.getKey(), e.getValue());
                        }
                    }
                    return form.build();
                }
                MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
                if (params != null) {
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        multipart.addFormDataPart(e.getKey(), e.getValue());
                    }
                }
                for (Object[] part : fileParts) {
                    String fileName = (String) part[1];
                    File file = (File) part[2];
                    multipart.addFormDataPart((String) part[0], fileName,
                            RequestBody.create(guessMediaType(fileName), file));
                }
                return multipart.build();
            }

            @Override
            protected Request buildRequest(RequestBody requestBody) {
                return newRequestBuilder().post(requestBody).build();
            }
        }.build();
    }
}
