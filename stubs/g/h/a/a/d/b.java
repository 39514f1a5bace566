// Working replacement for okhttputils' builder.GetBuilder (not served), under the obfuscated name g.h.a.a.d.b.
// It is also the builder that takes params (ApiClient checks instanceof b before params()): the POST form
// builder g_2 extends it, so its params go as the form, as UserInfoActivity's profile posts need.
package g.h.a.a.d;

import com.zhy.http.okhttp.request.OkHttpRequest;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

public class b<T extends b<T>> extends d_2<T> {
    @SuppressWarnings("unchecked")
    public T params(Map<String, String> params) {
        this.params = params;
        return (T) this;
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
