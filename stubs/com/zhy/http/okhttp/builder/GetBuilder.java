// Working replacement for okhttputils' builder.GetBuilder (not served). Its params go into the url's query.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.OkHttpRequest;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> implements HasParamsable {
    @Override
    public GetBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    @Override
    public RequestCall build() {
        String fullUrl = url;
        if (params != null && !params.isEmpty() && url != null) {
            HttpUrl parsed = HttpUrl.parse(url);
            if (parsed != null) {
                HttpUrl.Builder urlBuilder = parsed.newBuilder();
                for (Map.Entry<String, String> e : params.entrySet()) {
                    urlBuilder.addQueryParameter(e.getKey(), e.getValue());
                }
                fullUrl = urlBuilder.build().toString();
            }
        }
        Map<String, String> query = params == null ? null : new LinkedHashMap<>(params);
        return new OkHttpRequest(fullUrl, tag, query, headers, id) {
            @Override
            protected RequestBody buildRequestBody() {
                return null;
            }

            @Override
            protected Request buildRequest(RequestBody requestBody) {
                return newRequestBuilder().get().build();
            }
        }.build();
    }
}
