// Working replacement for okhttputils' builder.PostStringBuilder (not served), under the obfuscated name g.h.a.a.d.h_2.
package g.h.a.a.d;

import com.zhy.http.okhttp.request.OkHttpRequest;
import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class h_2 extends d_2<h_2> {
    private static final MediaType TEXT_PLAIN = MediaType.parse("text/plain;charset=utf-8");

    private String content;
    private MediaType mediaType;

    public h_2 content(String content) {
        this.content = content;
        return this;
    }

    public h_2 mediaType(MediaType mediaType) {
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
