package app.aider.device;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

/** JSON in and out of the voice SDK (Gson; org.json types are parsed by org.json). Null on a parse error. */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        if (object instanceof JSONObject || object instanceof JSONArray) {
            return object.toString();
        }
        return GSON.toJson(object);
    }

    @SuppressWarnings("unchecked")
    public static <T> T fromJson(String json, Class<T> type) {
        if (json == null) {
            return null;
        }
        try {
            if (type == JSONObject.class) {
                return (T) new JSONObject(json);
            }
            if (type == JSONArray.class) {
                return (T) new JSONArray(json);
            }
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }
}
