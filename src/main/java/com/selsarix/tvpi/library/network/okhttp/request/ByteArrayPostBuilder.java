package com.selsarix.tvpi.library.network.okhttp.request;

import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;
import com.zhy.http.okhttp.request.OkHttpRequest;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Posts byte arrays as the file parts of a multipart form (with the builder's params as plain
 * form fields).
 */
public class ByteArrayPostBuilder extends OkHttpRequestBuilder<ByteArrayPostBuilder> {
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private final List<Object[]> parts = new ArrayList<>();

    /**
     * Adds one file part: form field name, file name, content.
     */
    public ByteArrayPostBuilder addByteArray(String name, String fileName, byte[] content) {
        parts.add(new Object[]{name, fileName, content});
        return this;
    }

    @Override
    public RequestCall build() {
        final List<Object[]> fileParts = new ArrayList<>(parts);
        return new OkHttpRequest(url, tag, params, headers, id) {
            @Override
            protected RequestBody buildRequestBody() {
                MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
                if (params != null) {
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        multipart.addFormDataPart(e.getKey(), e.getValue());
                    }
                }
                for (Object[] part : fileParts) {
                    byte[] content = part[2] == null ? new byte[0] : (byte[]) part[2];
                    multipart.addFormDataPart((String) part[0], (String) part[1], RequestBody.create(OCTET_STREAM, content));
                }
                if (fileParts.isEmpty() && (params == null || params.isEmpty())) {
                    multipart.addFormDataPart("", "");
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
