package com.selsarix.tvpi.service.api.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selsarix.tvpi.data.device.TVSourceResp;
import com.selsarix.tvpi.library.data.user.AgoraUserInfo;
import com.selsarix.tvpi.library.data.user.SelsarixUserInfo;
import com.selsarix.tvpi.library.network.okhttp.ApiClient;
import com.selsarix.tvpi.service.api.AccountApi;
import com.selsarix.tvpi.service.callback.Callback2;
import com.selsarix.tvpi.service.request.CallbackReceiver2;
import com.zhy.http.okhttp.callback.Callback;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The account service over the app's ApiClient. Every call but the image captcha is a POST of a
 * JSON object to BASE_URL + path; the answer is the app's envelope {code, msg, data}: code 0 is
 * success and data the result, any other code an error carrying msg. The image captcha answers
 * {key, image (PNG, Base64)}; the SMS request sends that key back with the text the user read.
 */
public class AccountApiImpl implements AccountApi {
    private static final String TAG = "AccountApiImpl";
    /** Placeholder host like the app's other endpoints; runs point it at the backend stand-in. */
    public static final String BASE_URL = "https://passport.tvservice.example/api/";
    public static final String CAPTCHA_KEY = "captcha_key";

    private static final Gson GSON = new Gson();

    /** The key of the last image captcha shown; null before the first one. */
    private volatile String captchaKey;

    private static Map<String, Object> params(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
        }
        return map;
    }

    /** Reads the envelope: the data element on code 0, else an exception with the server's msg. */
    static JsonElement readEnvelope(String body) throws Exception {
        if (body == null || body.trim().isEmpty()) {
            throw new Exception("empty response");
        }
        JsonObject root = JsonParser.parseString(body).getAsJsonObject();
        int code = root.has("code") && !root.get("code").isJsonNull() ? root.get("code").getAsInt() : -1;
        if (code != 0) {
            String msg = root.has("msg") && !root.get("msg").isJsonNull() ? root.get("msg").getAsString() : "";
            throw new Exception(msg.isEmpty() ? "error " + code : msg);
        }
        return root.get("data");
    }

    @SuppressWarnings("unchecked")
    static <T> T convert(String body, Type type) throws Exception {
        if (type == TVSourceResp.class) {
            // This one is read whole, envelope and all.
            readEnvelope(body);
            return (T) GSON.fromJson(body, TVSourceResp.class);
        }
        JsonElement data = readEnvelope(body);
        if (data == null || data.isJsonNull()) {
            return type == Boolean.class ? (T) Boolean.TRUE : null;
        }
        if (type == String.class) {
            return (T) (data.isJsonPrimitive() ? data.getAsString() : data.toString());
        }
        if (type == Boolean.class) {
            return (T) Boolean.valueOf(!data.isJsonPrimitive() || !"false".equalsIgnoreCase(data.getAsString()));
        }
        return GSON.fromJson(data, type);
    }

    /** One JSON POST: sent when the callback is set; the answer arrives on the main thread. */
    private static <T> CallbackReceiver2<T> request(final String path, final Map<String, Object> body, final Type type) {
        return new CallbackReceiver2<T>() {
            @Override
            public void setCallback(final Callback2<T> callback) {
                callback.onStart();
                ApiClient.postString(BASE_URL + path, body, new Callback<T>() {
                    @Override
                    public boolean validateReponse(Response response, int id) {
                        return true;
                    }

                    @Override
                    public T parseNetworkResponse(Response response, int id) throws Exception {
                        String text = response.body().string();
                        if (!response.isSuccessful()) {
                            throw new Exception("HTTP " + response.code());
                        }
                        return convert(text, type);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.w(TAG, path + " failed: " + e);
                        callback.onException(e);
                    }

                    @Override
                    public void onResponse(T response, int id) {
                        callback.onSuccess(response);
                    }
                });
            }
        };
    }

    /** The captcha answer: its key and the PNG, Base64. */
    static class CaptchaImage {
        String key;
        String image;
    }

    @Override
    public CallbackReceiver2<Bitmap> getImageCaptcha(int width, int height) {
        final CallbackReceiver2<CaptchaImage> receiver =
                request("captcha/image", params("width", width, "height", height), CaptchaImage.class);
        return new CallbackReceiver2<Bitmap>() {
            @Override
            public void setCallback(final Callback2<Bitmap> callback) {
                receiver.setCallback(new Callback2<CaptchaImage>() {
                    @Override
                    public void onStart() {
                        callback.onStart();
                    }

                    @Override
                    public void onSuccess(CaptchaImage captcha) {
                        byte[] png = captcha == null || captcha.image == null ? new byte[0] : Base64.decode(captcha.image, Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
                        if (bitmap == null) {
                            callback.onException(new Exception("captcha image unreadable"));
                            return;
                        }
                        captchaKey = captcha.key;
                        callback.onSuccess(bitmap);
                    }

                    @Override
                    public void onException(Exception e) {
                        callback.onException(e);
                    }
                });
            }
        };
    }

    @Override
    public CallbackReceiver2<Boolean> getSmsCaptcha(String phone, String imgCaptcha) {
        return request("sms/send", params("phone", phone, "img_captcha", imgCaptcha, CAPTCHA_KEY, captchaKey), Boolean.class);
    }

    @Override
    public CallbackReceiver2<String> smsCaptchaLogin(String phone, String captcha) {
        return request("login/sms", params("phone", phone, "captcha", captcha), String.class);
    }

    @Override
    public CallbackReceiver2<String> accountLogin(String account, String password) {
        return request("login/account", params("account", account, "password", password), String.class);
    }

    @Override
    public CallbackReceiver2<SelsarixUserInfo> getUserInfo(String accessToken) {
        return request("user/info", params("access_token", accessToken), SelsarixUserInfo.class);
    }

    @Override
    public CallbackReceiver2<AgoraUserInfo> getAgoraUserInfo(String accessToken) {
        return request("user/agora-info", params("access_token", accessToken), AgoraUserInfo.class);
    }

    @Override
    public CallbackReceiver2<TVSourceResp> getTVSource(String mac) {
        return request("tv/source", params("mac", mac), TVSourceResp.class);
    }

    @Override
    public CallbackReceiver2<TVSourceResp> getTVSource(String mac, String model, String version, String tvName) {
        return request("tv/source", params("mac", mac, "model", model, "version", version, "tv_name", tvName), TVSourceResp.class);
    }
}
