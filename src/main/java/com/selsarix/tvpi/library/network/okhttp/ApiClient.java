/*
 * Sends HTTP requests through one shared OkHttp client that is configured once, in the static
 * block, on first use of the class. Each public method gets a builder from OkHttpUtils (or a
 * ByteArrayPostBuilder), fills it through the private helpers, sets a tag, then either runs it on
 * the library's async path with a Callback or returns a blocking Response. addCommonHeaders adds
 * the cookie from CookieHolder, the User-Agent and any extra params, and most senders call it.
 * load turns JSON into objects with a Gson that reads booleans as numbers.
 */
package com.selsarix.tvpi.library.network.okhttp;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.selsarix.tvpi.library.base.Logger2;
import com.selsarix.tvpi.library.interceptor.LoggingInterceptor;
import com.selsarix.tvpi.library.network.okhttp.request.ByteArrayPostBuilder;
import com.selsarix.tvpi.library.network.okhttp.media.MediaUploadUtils;
import com.selsarix.tvpi.library.network.okhttp.media.SignedUrlBuilder;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.HasParamsable;
import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONObject;

public class ApiClient {
    /**
     * Used only by postWebRemoteCmd; the other string posts keep the builder's default media type.
     */
    private static final MediaType jsonMediaType;

    static {
        // Connect, read and write each time out after 15 s. Interceptors run in the order added,
        // so the logging interceptor sees the request after BaseUrlInterceptor has changed its
        // host.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15000L, TimeUnit.MILLISECONDS)
                .readTimeout(15000L, TimeUnit.MILLISECONDS)
                .writeTimeout(15000L, TimeUnit.MILLISECONDS)
                // Placeholder hosts go to the base URL of the tvpi.base.url setting.
                .addInterceptor(new BaseUrlInterceptor())
                .addInterceptor(new LoggingInterceptor("HTTP", true)).build();

        // Because this runs in the static initializer, it happens before any method of this class
        // builds a request, so every request below uses this client.
        OkHttpUtils.initClient(okHttpClient);

        jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    }

    /**
     * Each file becomes a part under its map key, named with the file's own name. The string map
     * goes to headers(), not to form fields, and no cookie or User-Agent is added here. A null
     * file map adds no parts.
     */
    private static void addParamsAndFiles(PostFormBuilder requestBuilder, Map<String, String> params, Map<String, File> fileParams) {
        if (fileParams != null) {
            for (String key : fileParams.keySet()) {
                System.out.println("key= " + key + " and value= " + fileParams.get(key));
                requestBuilder.addFile(key, fileParams.get(key).getName(), fileParams.get(key));
            }
        }
        requestBuilder.headers(params);
    }

    /**
     * A null or empty cookie adds no cookie header, and the value is masked in the log. The extra
     * map is applied only when the builder is a HasParamsable; other builders ignore it. User-Agent
     * is added on every call.
     */
    private static void addCommonHeaders(OkHttpRequestBuilder requestBuilder, Map<String, String> headerParams) {
        String cookie = CookieHolder.getCookie();
        if (!TextUtils.isEmpty(cookie)) {
            requestBuilder.addHeader("cookie", CookieHolder.getCookie());
            Logger2.d("ApiClient", "cookie: ***");
        }

        if (headerParams != null && !headerParams.isEmpty()) {
            if (requestBuilder instanceof HasParamsable) {
                ((HasParamsable) requestBuilder).params(headerParams);
            }
        }

        requestBuilder.addHeader("User-Agent", HttpConfig.USER_AGENT);
    }

    /**
     * NO_WRAP keeps the encoded value on one line, which a header value needs. For example, "a:b"
     * encodes to "YTpi", giving "Basic YTpi". getBytes uses the platform default charset.
     */
    private static void addBasicAuth(OkHttpRequestBuilder requestBuilder) {
        String username = "YOUR_USERNAME";
        String password = "YOUR_PASSWORD";
        requestBuilder.addHeader("Authorization", "Basic " + Base64.encodeToString((username + ":" + password).getBytes(), Base64.NO_WRAP));
    }

    /**
     * Each map entry becomes a top-level key of one JSON object, so {a=1} gives {"a":1}. If
     * anything throws, including a null map, the stack trace is printed and no content is set.
     */
    private static void addJsonParams(PostStringBuilder stringPostRequestBuilder, Map<String, Object> params) {
        try {
            JSONObject jsonObject = new JSONObject();
            for (String key : params.keySet()) {
                System.out.println("key= " + key + " and value= " + params.get(key));
                jsonObject.put(key, params.get(key));
            }

            stringPostRequestBuilder.content(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 取消请求
     */
    public static void cancel(String tag) {
        // Requests tagged with an empty string, as some uploads below are, can't be cancelled
        // through this method.
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        OkHttpUtils.getInstance().cancelTag(tag);
    }

    /**
     * Passes no extra params, but the cookie and User-Agent are still added.
     */
    public static void get(String url, Callback callback) {
        get(url, null, callback);
    }

    public static void post(String url, Map<String, String> params, Callback callback) {
        PostFormBuilder requestBuilder = OkHttpUtils.post().url(url);
        addCommonHeaders(requestBuilder, params);
        // The URL is the tag, so cancel(url) cancels every pending request made to that URL this
        // way.
        requestBuilder.tag(url).build().execute(callback);
    }

    /**
     * Blocks the calling thread and throws IOException on failure. The caller owns the returned
     * Response and must close it.
     */
    public static Response post(String url, Map<String, String> params) throws IOException {
        PostFormBuilder requestBuilder = OkHttpUtils.post().url(url);
        addCommonHeaders(requestBuilder, params);
        return requestBuilder.tag(url).build().execute();
    }

    public static void postBase64(String url, Map<String, String> params, Callback callback) {
        PostFormBuilder requestBuilder = OkHttpUtils.post().url(url);
        addCommonHeaders(requestBuilder, params);
        // Adds the Authorization header after the common headers, on top of the cookie and
        // User-Agent.
        addBasicAuth(requestBuilder);
        requestBuilder.tag(url).build().execute(callback);
    }

    public static void uploadImg(File file, HashMap<String, String> params, Callback callback) {
        // The form part's name is the literal "multipart/form-data", and the part's file name is
        // the file's own name.
        OkHttpRequestBuilder requestBuilder = OkHttpUtils.post().url("")
                .addFile("multipart/form-data", file.getName(), file);
        addCommonHeaders(requestBuilder, params);
        requestBuilder.tag("").build().execute(callback);
    }

    public static void uploadImg(byte[] buff, HashMap<String, String> params, Callback callback) {
        // Millisecond time names the part, for example 12345.jpg. The same string is the tag, so
        // cancelling needs that exact name.
        String fileName = System.currentTimeMillis() + ".jpg";
        ByteArrayPostBuilder arrayRequestBuilder = new ByteArrayPostBuilder().addByteArray("multipart/form-data", fileName, buff)
                .url("");

        addCommonHeaders(arrayRequestBuilder, params);
        arrayRequestBuilder.tag(fileName).build().execute(callback);
    }

    /**
     * Builds a query string by hand: url "u" with {a=1, b=2} becomes "u?a=1&b=2&", with a trailing
     * '&' and the values appended as given. An empty map leaves the URL unchanged.
     */
    public static Response postWithBody(String url, Map<String, String> params, String json) throws IOException {
        StringBuffer url1 = new StringBuffer();
        url1.append(url);
        if (!params.isEmpty()) {
            url1.append("?");
            for (String key : params.keySet()) {
                url1.append(key + "=" + params.get(key) + "&");
            }
        }
        String _url = url1.toString();
        Log.d("HTTP", "onRegisterSucceed()  url1 = " + _url);

        PostStringBuilder requestBuilder = OkHttpUtils.postString().url(_url);

        // A null or empty json skips content(), so the builder keeps whatever it defaults to.
        if (!TextUtils.isEmpty(json)) {
            Log.d("HTTP", "onRegisterSucceed()  json = " + json);
            requestBuilder.content(json);
        }

        // Synchronous. The tag is the full URL including the query string.
        return requestBuilder.tag(_url).build().execute();
    }

    public static void postWebRemoteCmd(String url, Map<String, Object> params, Callback callback) {
        PostStringBuilder requestBuilder = OkHttpUtils.postString().url(url);
        requestBuilder.mediaType(jsonMediaType);

        addJsonParams(requestBuilder, params);
        requestBuilder.tag(url).build().execute(callback);
    }

    /**
     * The map is named for headers, but addCommonHeaders hands it to params(), not to addHeader.
     */
    public static void get(String url, Map<String, String> headerParams, Callback callback) {
        OkHttpRequestBuilder requestBuilder = OkHttpUtils.get().url(url);
        addCommonHeaders(requestBuilder, headerParams);
        requestBuilder.tag(url).build().execute(callback);
    }

    public static Response get(String url, Map<String, String> headerParams) throws IOException {
        OkHttpRequestBuilder requestBuilder = OkHttpUtils.get().url(url);
        addCommonHeaders(requestBuilder, headerParams);
        return requestBuilder.tag(url).build().execute();
    }

    /**
     * 文件文式请求上传图片
     */
    public static void uploadImg(String url, Map<String, File> files, Map<String, String> headerParams, Callback callback) {
        // Only addParamsAndFiles fills this request. It has no cookie, no User-Agent and no tag,
        // so cancel can't reach it.
        PostFormBuilder builder = OkHttpUtils.post().url(url);
        addParamsAndFiles(builder, headerParams, files);
        builder.build().execute(callback);
    }

    public static void uploadImgs(List<File> files, HashMap<String, String> headerParams, Callback callback) {
        PostFormBuilder builder = OkHttpUtils.post().url("");
        // Every file shares the part name "multipart/form-data" and keeps its own file name.
        for (int i = 0; i < files.size(); i++) {
            builder.addFile("multipart/form-data", files.get(i).getName(), files.get(i));
        }
        addCommonHeaders(builder, headerParams);
        builder.tag("").build().execute(callback);
    }

    /**
     * 表单请求
     */
    public static void postForm(String url, Callback callback) {
        postForm(url, null, callback);
    }

    public static void postForm(String url, HashMap<String, String> params, Callback callback) {
        PostFormBuilder requestBuilder = OkHttpUtils.post().url(url);
        addCommonHeaders(requestBuilder, params);
        requestBuilder.tag(url).build().execute(callback);
    }

    /**
     * The caller chooses both the form field name (key) and the file name sent for the part.
     */
    public static void postFormFile(String url, File file, String key, String fileName, HashMap<String, String> params, Callback callback) {
        OkHttpRequestBuilder requestBuilder = OkHttpUtils.post().url(url)
                .addFile(key, fileName, file);

        addCommonHeaders(requestBuilder, params);

        requestBuilder.tag(url).build().execute(callback);
    }

    public static void postString(String url, String json, Callback callback) {
        PostStringBuilder requestBuilder = OkHttpUtils.postString().url(url);
        // The JSON string is sent unchanged, with no common headers.
        requestBuilder.content(json);
        requestBuilder.tag(url).build().execute(callback);
    }

    public static void postString(String url, Map<String, Object> params, Callback callback) {
        PostStringBuilder requestBuilder = OkHttpUtils.postString().url(url);

        addJsonParams(requestBuilder, params);
        requestBuilder.tag(url).build().execute(callback);
    }

    public static void uploadImg(String url, File file, Map<String, String> files, Callback callback) {
        PostFormBuilder builder = OkHttpUtils.post().url(url);
        Map<String, File> params = new HashMap<>();
        params.put("uploadfile", file);
        addParamsAndFiles(builder, files, params);
        builder.build().execute(callback);
    }

    /**
     * Writes clientId, time and sign into the caller's map, so the map must be non-null and
     * mutable. The time is in whole seconds, for example 12345678 ms gives "12345". The signature
     * covers the map after clientId and time are added but before sign itself is added. The signed
     * map then goes out as request params.
     */
    public static void postWithSign(String url, Map<String, String> params, Callback callback) {
        PostFormBuilder builder = OkHttpUtils.post().url(url);

        String time = String.valueOf(System.currentTimeMillis() / 1000);
        params.put("clientId", "YOUR_CLIENT_ID");
        params.put("time", time);

        String sign = SignedUrlBuilder.getSignByQueryAndBodyParams(params);

        params.put("sign", sign);

        addCommonHeaders(builder, params);

        builder.tag(url).build().execute(callback);
    }

    public static void uploadImg(String imgPath, HashMap<String, String> params, Callback callback) {
        File file = new File(imgPath);

        // This name is used only as the tag. The part itself is named after the file at imgPath.
        String fileName = System.currentTimeMillis() + ".jpg";
        PostFormBuilder requestBuilder = OkHttpUtils.post().url("")
                .addFile("multipart/form-data", file.getName(), file);

        addCommonHeaders(requestBuilder, params);
        requestBuilder.tag(fileName).build().execute(callback);
    }

    /**
     * 以二进制方式提交图片
     */
    public static void uploadImage(String imgPath, HashMap<String, String> params, RespCallback callback) {
        // The tag (imgName) and the uploaded file name (params_imgName) both come from separate
        // currentTimeMillis calls, so they can differ.
        String imgName = System.currentTimeMillis() + ".jpg";
        File fileT = new File(imgPath);
        String fileN = fileT.getName();
        // The suffix is the text after the last dot. With no dot, lastIndexOf gives -1, so the
        // whole name becomes the suffix, e.g. "photo" gives "photo", which takes the compress
        // branch.
        String suff = fileN.substring(fileN.lastIndexOf(".") + 1);

        String params_imgName = String.valueOf(System.currentTimeMillis());

        byte[] imgBuffer = null;
        try {
            if (suff.equalsIgnoreCase("gif")) {
                if (imgPath.startsWith("file://")) {
                    imgPath = imgPath.substring(7);
                }
                imgBuffer = MediaUploadUtils.toByteArray(imgPath);
                params_imgName += ".gif";
            } else {
                imgBuffer = MediaUploadUtils.compressImage(imgPath);
                params_imgName += ".jpg";
            }
        } catch (NullPointerException nullPointE) {
            // Only a NullPointerException whose message is "bitmap_broken" reaches the caller.
            // Every other failure prints and returns without calling the callback at all.
            if ("bitmap_broken".equals(nullPointE.getMessage())) {
                throw new NullPointerException(nullPointE.getMessage());
            }
            nullPointE.printStackTrace();
            return;
        } catch (IOException e1) {
            e1.printStackTrace();
            return;
        } catch (Exception e2) {
            e2.printStackTrace();
            return;
        }

        String url = "";
        postByteArray(url, imgName, params, "image", params_imgName, imgBuffer, callback);
    }

    public static void postByteArray(String url, String tag, HashMap<String, String> headerParams,
                                     String formName, String fileName, byte[] buff, Callback callback) {
        ByteArrayPostBuilder arrayRequestBuilder = new ByteArrayPostBuilder().addByteArray(formName, fileName, buff)
                .url(url).tag(tag);

        addCommonHeaders(arrayRequestBuilder, headerParams);

        // These per-call 100 s timeouts replace the client's 15 s ones for large byte uploads.
        arrayRequestBuilder.build().connTimeOut(100 * 1000).readTimeOut(100 * 1000).writeTimeOut(100 * 1000).execute(callback);
    }

    public static void postFile(String url, File file, HashMap<String, String> params, Callback callback) {
        // Sends the file as the raw request body rather than as a form part.
        OkHttpRequestBuilder builder = OkHttpUtils.postFile().url(url)
                .file(file);
        addCommonHeaders(builder, params);
        builder.tag(url).build().execute(callback);
    }

    /**
     * Builds a new Gson on each call, with the adapter registered for both Boolean and boolean.
     * Any parse failure is logged and gives null, so callers must check the result.
     */
    public static <T> T load(String json, Class<T> clz) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        BooleanAdapter booleanAdapter = new BooleanAdapter();
        gsonBuilder.registerTypeAdapter(Boolean.class, booleanAdapter);
        gsonBuilder.registerTypeAdapter(Boolean.TYPE, booleanAdapter);

        Gson gson = gsonBuilder.create();
        T r = null;
        try {
            r = gson.fromJson(json, clz);
        } catch (Exception e) {
            Log.e("ERROR", "BaseResp.load.e: " + e.toString());
        }
        return r;
    }

    /**
     * Reads and writes booleans as the numbers 1 and 0.
     */
    public static class BooleanAdapter implements JsonSerializer<Boolean>, JsonDeserializer<Boolean> {

        @Override
        public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Any non-zero number reads as true, e.g. 2 gives true and 0 gives false. The value
            // must be readable as an int.
            return json.getAsInt() != 0;
        }

        @Override
        public JsonElement serialize(Boolean src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src ? 1 : 0);
        }
    }
}
