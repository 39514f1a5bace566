/*
 * Turns a response body into Resp<T> and sends it to onSuccess, onServerError or onError according
 * to the code. parseNetworkResponse first removes JSONP-style wrappers and embedded script blocks,
 * then parses with Gson. The target type comes from the subclass's generic argument. When parsing
 * fails, it builds a Resp from a standard error object or, failing that, a code of -1 carrying the
 * raw body. onResponse then maps the code: 0 is success, -1 is a parse error, and 60004 and 60005
 * are session events.
 */
package com.selsarix.tvpi.library.network.okhttp;

import android.text.TextUtils;

import com.selsarix.tvpi.library.base.Logger2;
import com.selsarix.tvpi.library.network.okhttp.json.JsonParser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.$Gson$Types;
import com.zhy.http.okhttp.callback.Callback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class RespCallback<T> extends Callback<Resp<T>> {
    private static final String TAG = "RespCallback";
    public static int requestCount = 0;
    private Gson gson = null;

    private static final String SCRIPT_MARKER = "<script>_guanggao_pub";
    private static final String AD_SCRIPT_REGEX = SCRIPT_MARKER + ".*?<\\/script>";


    public RespCallback() {
        gson = new GsonBuilder().create();
    }

    /**
     * Reads T from the subclass declaration, e.g. new RespCallback<User>(){} gives Resp<User>. A
     * subclass that names no type argument throws "Missing type parameter."
     */
    private Type getResponseType() {
        Type superType = getClass().getGenericSuperclass();
        if (superType instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superType;
        return $Gson$Types.newParameterizedTypeWithOwner(null, Resp.class, $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]));
    }

    /**
     * Has no body, so codes 60004 and 60005 reach neither onSuccess, onServerError nor onError.
     */
    private void handleSessionEvent(int code, String info, T data, boolean isTitleVisible) {
        // session events are not handled here
    }

    @Override
    public void onResponse(Resp<T> resp, int id) {
        // parseNetworkResponse can return null, and reading resp.code then throws. The catch below
        // reports that through onError.
        try {
            int code = resp.code;
            if (code == 0)// success
            {
                onSuccess(resp.data);
            } else if (-1 == code) {
                Logger2.e(TAG, "onResponse,PARSE_ERROR,string:" + resp.message);
                onError(null, new ParseException(resp.message), id);
            } else if (60004 == code) {
                Logger2.d(TAG, "RESPONSE_USER_SESSIONID_KICKOUT(60004),账号被踢，跳转登录，弹出被踢提示框");
                handleSessionEvent(code, resp.message, resp.data, true);
            } else if (60005 == code) {
                Logger2.d(TAG, "RESPONSE_USER_SESSIONID_TIMEOUT(60005),sessionid失效，跳转登录");
                handleSessionEvent(code, resp.message, resp.data, false);
            } else {
                onServerError(code, resp.message, resp.data);
            }
        } catch (Exception e) {
            onError(null, e, id);
        }
    }

    @Override
    public boolean validateReponse(Response response, int id) {
        // Accepting every status lets non-2xx responses reach parseNetworkResponse, which returns
        // null for them.
        return true;
    }

    @Override
    public Resp<T> parseNetworkResponse(Response response, int id) throws Exception {
        ResponseBody body = response.body();
        // The body can be read only once, so it is kept in a string for both the parse and the
        // error path.
        String responseBody = body.string();
        Logger2.d(TAG, "parseNetworkResponse,responseBody:" + responseBody);
        try {
            if (!TextUtils.isEmpty(responseBody)) {
                if (response.isSuccessful()) {
                    Resp<T> json = gson.fromJson(stripWrappers(responseBody), getResponseType());
                    return json;
                } else if (response.isRedirect()) {
                    Logger2.e(TAG, "parseNetworkResponse,返回数据重定向,string:" + response.code());
                    return null;
                } else {
                    Logger2.e(TAG, "parseNetworkResponse,服务器错误,string:" + response.code());
                    return null;
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            Logger2.d(TAG, "parseNetworkResponse exception");
            Logger2.e(TAG, e.getMessage());
            JsonParser jsonParser = null;

            // 标准的错误返回
            if (!responseBody.contains("data")) {
                try {
                    jsonParser = gson.fromJson(responseBody, JsonParser.class);
                } catch (Exception e1) {
                    Logger2.d(TAG, e1.toString());
                }
            }

            Resp<T> resp = new Resp<T>();
            if (jsonParser != null) {
                // 标准错误提示
                resp.code = jsonParser.code;
                resp.message = jsonParser.message;
            } else {
                // 其他错误提示
                resp.code = -1;
                resp.message = responseBody;
            }

            return resp;
        } finally {
            // Runs on every return path, including the early nulls and the error Resp.
            body.close();
        }
    }

    public abstract void onSuccess(T t);

    public abstract void onServerError(int code, String err, T data);

    /**
     * 去除包装，如 callback(...)
     */
    private static String stripWrappers(String responseBody) {
        return unwrapJsonp(responseBody);
    }

    /**
     * "callback({\"code\":0})" and "({\"code\":0})" both give {"code":0}. Both patterns run
     * against the original text, and a bare-parentheses match takes precedence over the other
     * results. A body starting with "var adConfigs =" loses its first 18 and last 2 characters
     * unless a pattern matches. Finally, each script block from the marker to its closing tag is
     * removed.
     */
    private static String unwrapJsonp(String responseBody) {
        if (!TextUtils.isEmpty(responseBody)) {
            String retContent = responseBody;
            if (retContent.startsWith("var adConfigs =")) {
                retContent = retContent.substring(18, retContent.length()-2);
            }
            Matcher m = Pattern.compile("^\\s*callback\\s*\\((.*)\\s*\\)\\s*$").matcher(responseBody);
            if (m.find() && m.groupCount() > 0) {
                retContent = m.group(1);
            }

            m = Pattern.compile("^\\s*\\((.*)\\s*\\)\\s*$").matcher(responseBody);
            if (m.find() && m.groupCount() > 0) {
                responseBody = m.group(1);
            } else {
                responseBody = retContent;
            }

            if (responseBody.contains(SCRIPT_MARKER)) {
                responseBody = responseBody.replaceAll(AD_SCRIPT_REGEX, "");
            }
        }
        return responseBody;
    }

}
