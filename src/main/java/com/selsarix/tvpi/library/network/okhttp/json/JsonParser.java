package com.selsarix.tvpi.library.network.okhttp.json;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * JSON reading for responses. As an object it is the server's plain error body
 * {@code {"code":..,"msg":..}}; load() reads any body into the given class.
 */
public class JsonParser {

    private static final Gson GSON = new Gson();

    @SerializedName("code")
    public int code;

    @SerializedName(value = "msg", alternate = {"message"})
    public String message;

    /**
     * Returns null when json is empty or does not match the class.
     */
    public static <T> T load(String json, Class<T> clz) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, clz);
        } catch (Exception e) {
            Log.e("JsonParser", "load " + clz.getSimpleName() + ": " + e);
            return null;
        }
    }
}
