package com.selsarix.delib.deservice.data;

import com.google.gson.Gson;

/** JSON helper of the DE library: objects are loaded with Gson (history devices are saved with Gson too). */
public class BaseData {

    private static final Gson GSON = new Gson();

    /** Returns null for null or empty input; malformed JSON throws Gson's JsonSyntaxException. */
    public static <T> T load(String json, Class<T> clazz) {
        if (json == null || json.length() == 0) {
            return null;
        }
        return GSON.fromJson(json, clazz);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
