// Stand-in for the app's backend, part of BackendServer: the screensaver theme list, from the data file's
// "screensavers" section (entries in the backend's own names: img_title, imgthum_url, img720P_url, ...).
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The cast page parses the list with Gson, which reads the names ScreenSaverListBean gives by @SerializedName, the
 * backend's own (data, img_title, img720P_url, ...), so the reply keeps those.
 */
final class ScreenSaverEndpoints {
    private static final String[] NAMES = {
            "imgthum_url", "img1080P_url", "img720P_url", "img_md5", "imgpreview_url", "img_title", "img_author",
            "likes", "used", "previews"
    };

    private ScreenSaverEndpoints() {
    }

    static void register(BackendServer server) {
        server.route("/picsaver/atpapis/themelist/", ScreenSaverEndpoints::themeList);
    }

    /** Every theme; image paths starting with "/" are made absolute on this server. */
    static BackendServer.Reply themeList(BackendServer.Request request, JsonObject data) {
        JsonArray out = new JsonArray();
        for (JsonElement e : FeedEndpoints.array(data, "screensavers")) {
            JsonObject theme = e.getAsJsonObject();
            JsonObject bean = new JsonObject();
            for (String name : NAMES) {
                JsonElement value = theme.get(name);
                if (value != null && !value.isJsonNull()) {
                    bean.add(name, value);
                }
            }
            out.add(bean);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("msg", "ok");
        reply.add("data", out);
        return BackendServer.Reply.raw(reply.toString());
    }
}
