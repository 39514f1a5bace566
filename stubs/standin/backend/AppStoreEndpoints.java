// Stand-in for the app's backend, part of BackendServer: the TV app store: the apps of a category
// (appList.html), keyword search (searchAppEx.html), one app's details (appDetail.html) and the apps recommended
// beside it (recommendAppInDetail.html), computed from the data file's "appstore" section.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

/**
 * Data used: appstore.all_class_id (the category holding every app), appstore.apps [{appId, appName, pkg,
 * classIds[], appVersion, desc, downloads, fileSize, grade, extra, screenshot_count}]. Lists are paged with page (from 1) and count and answer {data:{appList, total}}; seqType=1
 * orders by downloads (most first), anything else keeps the file's order. An app has no icon in the file: the
 * server draws one (a data: URL, a square in a colour taken from the package name), and as many screenshots as
 * screenshot_count. Recommended apps are the other apps that share a category with it, most downloaded first, at
 * most RECOMMEND_COUNT.
 */
final class AppStoreEndpoints {
    static final String PREFIX = "/appstore/appstorev3/";
    static final int RECOMMEND_COUNT = 6;
    static final int ERR_NOT_FOUND = 404;

    private AppStoreEndpoints() {
    }

    static void register(BackendServer server) {
        server.route(PREFIX + "appList.html", AppStoreEndpoints::appList);
        server.route(PREFIX + "searchAppEx.html", AppStoreEndpoints::search);
        server.route(PREFIX + "appDetail.html", AppStoreEndpoints::detail);
        server.route(PREFIX + "recommendAppInDetail.html", AppStoreEndpoints::recommend);
    }

    static List<JsonObject> apps(JsonObject data) {
        JsonElement store = data.get("appstore");
        if (store == null || !store.isJsonObject()) {
            return new ArrayList<>();
        }
        return FeedEndpoints.list(FeedEndpoints.array(store.getAsJsonObject(), "apps"));
    }

    static boolean inClass(JsonObject app, String classId) {
        for (JsonElement e : FeedEndpoints.array(app, "classIds")) {
            if (e.getAsString().equals(classId)) {
                return true;
            }
        }
        return false;
    }

    private static long downloads(JsonObject app) {
        JsonElement e = app.get("downloads");
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    private static BackendServer.Reply pageOf(List<JsonObject> found, BackendServer.Request r) {
        if ("1".equals(r.param("seqType"))) {
            found.sort(Comparator.comparingLong(AppStoreEndpoints::downloads).reversed());
        }
        JsonArray page = new JsonArray();
        for (JsonElement e : FeedEndpoints.page(found, r.intParam("page", 1), r.intParam("count", 10))) {
            page.add(present(e.getAsJsonObject()));
        }
        JsonObject out = new JsonObject();
        out.add("appList", page);
        out.addProperty("total", found.size());
        return BackendServer.Reply.ok(out);
    }

    private static BackendServer.Reply appList(BackendServer.Request r, JsonObject d) {
        String classId = r.param("classId");
        JsonElement store = d.get("appstore");
        String all = store != null && store.isJsonObject() ? FeedEndpoints.str(store.getAsJsonObject(), "all_class_id") : "";
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject app : apps(d)) {
            if (classId != null && (classId.equals(all) || inClass(app, classId))) {
                found.add(app);
            }
        }
        return pageOf(found, r);
    }

    /** Apps whose name or package holds the word (any case); a blank word finds nothing. */
    private static BackendServer.Reply search(BackendServer.Request r, JsonObject d) {
        String word = r.param("appName");
        List<JsonObject> found = new ArrayList<>();
        if (word != null && !word.trim().isEmpty()) {
            String w = word.trim().toLowerCase(Locale.ROOT);
            for (JsonObject app : apps(d)) {
                if (FeedEndpoints.str(app, "appName").toLowerCase(Locale.ROOT).contains(w)
                        || FeedEndpoints.str(app, "pkg").toLowerCase(Locale.ROOT).contains(w)) {
                    found.add(app);
                }
            }
        }
        return pageOf(found, r);
    }

    static JsonObject byPkg(JsonObject d, String pkg) {
        for (JsonObject app : apps(d)) {
            if (pkg != null && pkg.equals(FeedEndpoints.str(app, "pkg"))) {
                return app;
            }
        }
        return null;
    }

    private static BackendServer.Reply detail(BackendServer.Request r, JsonObject d) {
        JsonObject app = byPkg(d, r.param("pkg"));
        if (app == null) {
            return BackendServer.Reply.envelope(ERR_NOT_FOUND, "应用不存在", null);
        }
        return BackendServer.Reply.ok(present(app));
    }

    private static BackendServer.Reply recommend(BackendServer.Request r, JsonObject d) {
        int appId = r.intParam("appId", -1);
        JsonObject self = null;
        for (JsonObject app : apps(d)) {
            if (app.has("appId") && app.get("appId").getAsInt() == appId) {
                self = app;
            }
        }
        JsonArray out = new JsonArray();
        if (self == null) {
            return BackendServer.Reply.ok(out);
        }
        List<JsonObject> near = new ArrayList<>();
        for (JsonObject app : apps(d)) {
            if (app == self) continue;
            for (JsonElement c : FeedEndpoints.array(self, "classIds")) {
                if (inClass(app, c.getAsString())) {
                    near.add(app);
                    break;
                }
            }
        }
        near.sort(Comparator.comparingLong(AppStoreEndpoints::downloads).reversed());
        for (int i = 0; i < near.size() && i < RECOMMEND_COUNT; i++) {
            JsonObject app = near.get(i);
            JsonObject show = new JsonObject();
            show.addProperty("title", FeedEndpoints.str(app, "appName"));
            show.addProperty("icon", icon(FeedEndpoints.str(app, "pkg"), 0));
            show.addProperty("appDownloadCount", downloads(app));
            JsonObject click = new JsonObject();
            click.addProperty("appId", app.get("appId").getAsInt());
            click.addProperty("packagename", FeedEndpoints.str(app, "pkg"));
            JsonObject item = new JsonObject();
            item.add("showInfo", show);
            item.add("onclick", click);
            out.add(item);
        }
        return BackendServer.Reply.ok(out);
    }

    /** The app as the client reads it: the file's fields minus the server's own, plus icon and screenshots. */
    private static JsonObject present(JsonObject app) {
        JsonObject o = app.deepCopy();
        o.remove("classIds");
        o.remove("screenshot_count");
        String pkg = FeedEndpoints.str(app, "pkg");
        o.addProperty("icon", icon(pkg, 0));
        JsonArray shots = new JsonArray();
        int n = app.has("screenshot_count") ? app.get("screenshot_count").getAsInt() : 0;
        for (int i = 1; i <= n; i++) {
            shots.add(icon(pkg, i));
        }
        o.add("screenshots", shots);
        return o;
    }

    /** A small PNG as a data: URL, coloured from the package name (variant 0 = icon, 1.. = screenshots). */
    static String icon(String pkg, int variant) {
        int w = variant == 0 ? 48 : 96;
        int h = variant == 0 ? 48 : 54;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        int hash = (pkg + "#" + variant).hashCode();
        g.setColor(new Color(hash & 0xffffff).brighter());
        g.fillRect(0, 0, w, h);
        g.setColor(Color.WHITE);
        g.fillOval(w / 4, h / 4, w / 2, h / 2);
        g.dispose();
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ImageIO.write(img, "png", bytes);
            return "data:image/png;base64," + Base64.getEncoder().encodeToString(bytes.toByteArray());
        } catch (Exception e) {
            return "";
        }
    }
}
