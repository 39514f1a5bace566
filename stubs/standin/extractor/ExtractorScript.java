// Stand-in for the JS side of the app's React Native "extractor" app (its bundle is not served and
// no JS engine runs here). It answers the events ExtractorBridge emits the way the JS does, by
// calling the bridge's @ReactMethod callbacks: getVideo and getSource are resolved by asking the
// app's backend (the backend stand-in) for the streams of the page url; getVersion answers the
// version of this script. The backend is the one the app uses (setting tvpi.base.url); with no
// backend the answer is an empty result, as the JS gives when a page cannot be parsed.
package standin.extractor;

import android.util.Log;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public final class ExtractorScript {
    private static final String TAG = "ExtractorScript";
    /** The native module the script talks to. */
    static final String MODULE = "Extractor";
    /** The parser version this script reports. */
    public static final int VERSION = 1;

    private ExtractorScript() {
    }

    /** Handles an event emitted to JS; false when the event is not the extractor's. */
    public static boolean onEvent(ReactContext context, String event, Object data) {
        final NativeModule module = context.getNativeModule(MODULE);
        if (module == null) {
            return false;
        }
        switch (event) {
            case "getVideo": {
                final JsonObject request = parse(data);
                run(() -> {
                    String url = str(request, "url");
                    String source = str(request, "source");
                    JsonElement video = ask("/extractor/video?url=" + enc(url) + "&source=" + enc(source));
                    call(module, "GetVideoCallback", video != null && video.isJsonObject() ? video.toString() : "null");
                });
                return true;
            }
            case "getSource": {
                final String url = data == null ? "" : String.valueOf(data);
                run(() -> {
                    JsonElement source = ask("/extractor/source?url=" + enc(url));
                    call(module, "GetSourceCallback", source != null && source.isJsonPrimitive() ? source.getAsString() : "");
                });
                return true;
            }
            case "getVersion":
                run(() -> call(module, "GetVersionCallback", VERSION));
                return true;
            case "postVideDetailImpl":
                return true;
            default:
                return false;
        }
    }

    private static JsonObject parse(Object data) {
        try {
            return JsonParser.parseString(String.valueOf(data)).getAsJsonObject();
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void run(Runnable r) {
        Thread t = new Thread(r, "extractor-js");
        t.setDaemon(true);
        t.start();
    }

    /** GET on the backend; the envelope's data, or null on any failure. */
    static JsonElement ask(String pathAndQuery) {
        String base = System.getProperty("tvpi.base.url");
        if (base == null || base.trim().isEmpty()) {
            return null;
        }
        base = base.trim().replaceAll("/+$", "");
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(base + pathAndQuery).openConnection();
            c.setConnectTimeout(10000);
            c.setReadTimeout(10000);
            if (c.getResponseCode() != 200) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            }
            JsonObject env = JsonParser.parseString(new String(out.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
            return env.has("code") && env.get("code").getAsInt() == 0 ? env.get("data") : null;
        } catch (Exception e) {
            Log.w(TAG, "backend: " + e);
            return null;
        }
    }

    /** Calls the module's @ReactMethod of that name, as the bridge does for a JS call. */
    static void call(NativeModule module, String name, Object arg) {
        for (Method m : module.getClass().getMethods()) {
            if (m.getName().equals(name) && m.isAnnotationPresent(ReactMethod.class) && m.getParameterCount() == 1) {
                try {
                    m.invoke(module, arg);
                } catch (Exception e) {
                    Log.w(TAG, name + ": " + e);
                }
                return;
            }
        }
    }
}
