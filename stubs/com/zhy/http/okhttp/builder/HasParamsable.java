// Working replacement for okhttputils' builder.HasParamsable (not served): the builders that take params
// (GetBuilder: into the url's query; PostFormBuilder: as the form).
package com.zhy.http.okhttp.builder;

import java.util.Map;

public interface HasParamsable {
    OkHttpRequestBuilder params(Map<String, String> params);
}
