// Stand-in for the app's video, live-TV and VIP services (hosts are placeholders and not served): the
// answers are computed from the "video_service" and "videos" sections of backend-data.json. Streams
// are served by this server itself: /media/<name>.wav is a small generated PCM WAV file (silence
// with a short tone each second) of video_service.media_seconds seconds. The payment service is a
// stand-in too: an order can be placed, but it is never paid (pay_status 0).
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class VideoEndpoints {
    static final int ERR_NOT_FOUND = 404;
    static final int ERR_INPUT = 1001;
    private static final int SHORT_PAGE_SIZE = 3;
    private static final int STATION_PAGE_SIZE = 20;
    /** Sample rate of the generated media (8 kHz, 8 bit, mono: 8000 bytes a second). */
    static final int SAMPLE_RATE = 8000;

    private VideoEndpoints() {
    }

    static void register(BackendServer server) {
        server.route("/longvideo/v1/detail", VideoEndpoints::longVideoDetail);
        server.route("/longvideo/v1/episodes", VideoEndpoints::episodes);
        server.route("/longvideo/v1/relate", VideoEndpoints::relate);
        server.route("/shortvideo/v1/discovery", VideoEndpoints::discovery);
        server.route("/shortvideo/v1/detail", VideoEndpoints::shortVideoDetail);
        server.route("/extractor/video", VideoEndpoints::extractVideo);
        server.route("/extractor/source", VideoEndpoints::extractSource);
        server.route("/extractor/upgrade", (r, d) -> {
            JsonObject o = new JsonObject();
            o.addProperty("is_upgrade", 0);
            return BackendServer.Reply.ok(o);
        });
        server.route("/live/v1/stations", VideoEndpoints::stations);
        server.route("/live/v1/detail", VideoEndpoints::liveDetail);
        server.route("/vip/v1/products", VideoEndpoints::products);
        server.route("/vip/v1/prepay", VideoEndpoints::prepay);
        server.route("/vip/v1/pay/result", VideoEndpoints::payResult);
        server.route("/history/push/add", VideoEndpoints::addPushHistory);
        server.route("/media/*", VideoEndpoints::media);
    }

    // ---- data

    static JsonObject section(JsonObject d) {
        return AccountEndpoints.section(d, "video_service");
    }

    private static JsonObject object(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static int num(JsonObject o, String name, int def) {
        try {
            return o.get(name).getAsInt();
        } catch (Exception e) {
            return def;
        }
    }

    /** The album of the feed's "videos" list, or null. */
    static JsonObject album(JsonObject d, String albumId) {
        for (JsonObject v : FeedEndpoints.list(FeedEndpoints.array(d, "videos"))) {
            if (FeedEndpoints.str(v, "third_album_id").equals(albumId)) {
                return v;
            }
        }
        return null;
    }

    private static List<JsonObject> episodeList(JsonObject d, String albumId) {
        JsonObject album = album(d, albumId);
        List<JsonObject> out = new ArrayList<>();
        if (album == null) {
            return out;
        }
        JsonArray defs = FeedEndpoints.array(object(object(section(d), "long_videos"), albumId), "episodes");
        List<JsonObject> list = FeedEndpoints.list(defs);
        if (list.isEmpty()) {
            JsonObject one = new JsonObject();
            one.addProperty("segment_index", 1);
            one.addProperty("play_type", 1);
            list.add(one);
        }
        for (JsonObject def : list) {
            JsonObject e = def.deepCopy();
            int n = num(def, "segment_index", out.size() + 1);
            e.addProperty("segment_index", n);
            e.addProperty("third_album_id", albumId);
            e.addProperty("video_third_id", albumId + "-" + n);
            e.addProperty("video_title", FeedEndpoints.str(album, "album_title") + (list.size() > 1 ? " 第" + n + "集" : ""));
            e.addProperty("video_poster", FeedEndpoints.str(album, "video_poster"));
            e.addProperty("source", FeedEndpoints.str(album, "source_sign"));
            e.addProperty("video_url", pageUrl(FeedEndpoints.str(album, "source_sign"), albumId + "/" + n));
            if (!e.has("charge_type")) e.addProperty("charge_type", 0);
            if (!e.has("try_watch_seconds")) e.addProperty("try_watch_seconds", 0);
            out.add(e);
        }
        return out;
    }

    /** The page of a video on its source site (what the extractor is asked to resolve). */
    static String pageUrl(String sourceSign, String key) {
        return "https://v.example/" + (sourceSign.isEmpty() ? "site" : sourceSign) + "/" + key + ".html";
    }

    private static List<JsonObject> shortVideos(JsonObject d) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : FeedEndpoints.list(FeedEndpoints.array(section(d), "short_videos"))) {
            JsonObject v = s.deepCopy();
            v.remove("album_ids");
            String id = FeedEndpoints.str(s, "video_id");
            v.addProperty("router", "route://videoplayer/" + id);
            v.addProperty("video_url", pageUrl(FeedEndpoints.str(s, "source"), "short/" + id));
            if (!v.has("video_poster")) v.addProperty("video_poster", "");
            out.add(v);
        }
        return out;
    }

    private static JsonArray longVideosOf(JsonObject d, String shortId) {
        JsonArray out = new JsonArray();
        for (JsonObject s : FeedEndpoints.list(FeedEndpoints.array(section(d), "short_videos"))) {
            if (!FeedEndpoints.str(s, "video_id").equals(shortId)) continue;
            for (JsonElement id : FeedEndpoints.array(s, "album_ids")) {
                JsonObject a = album(d, id.getAsString());
                if (a != null) out.add(listModel(a));
            }
        }
        return out;
    }

    private static JsonObject listModel(JsonObject a) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"third_album_id", "album_title", "video_poster", "source", "source_sign", "score"}) {
            o.addProperty(k, FeedEndpoints.str(a, k));
        }
        o.addProperty("router", "route://videodetail/" + FeedEndpoints.str(a, "third_album_id"));
        return o;
    }

    // ---- long videos

    static BackendServer.Reply longVideoDetail(BackendServer.Request r, JsonObject d) {
        String id = r.param("third_album_id");
        JsonObject a = id == null ? null : album(d, id);
        if (a == null) {
            return AccountEndpoints.error(ERR_NOT_FOUND, "视频不存在");
        }
        JsonObject o = a.deepCopy();
        JsonObject extra = object(object(section(d), "long_videos"), id);
        for (Map.Entry<String, JsonElement> e : extra.entrySet()) {
            if (!e.getKey().equals("episodes")) o.add(e.getKey(), e.getValue());
        }
        int total = episodeList(d, id).size();
        o.addProperty("album_type", "长视频");
        o.addProperty("total_episodes", total);
        o.addProperty("update_num", total);
        o.addProperty("video_ext", "{\"douban\": \"" + FeedEndpoints.str(a, "score") + "\"}");
        return BackendServer.Reply.ok(o);
    }

    static BackendServer.Reply episodes(BackendServer.Request r, JsonObject d) {
        String id = r.param("third_album_id");
        if (id == null || album(d, id) == null) {
            return AccountEndpoints.error(ERR_NOT_FOUND, "视频不存在");
        }
        String token = r.param("access_token");
        String userId = token == null ? null : FeedEndpoints.str(AccountEndpoints.state(d, "tokens"), token);
        boolean signedIn = AccountEndpoints.findUser(d, "userId", userId) != null;
        JsonArray out = new JsonArray();
        List<JsonObject> list = episodeList(d, id);
        for (JsonObject e : list) {
            // a login-only episode plays for a signed-in user (1); without a valid token, sign in first (2)
            if (num(e, "login_only", 0) == 1) e.addProperty("play_type", signedIn ? 1 : 2);
            out.add(e);
        }
        return BackendServer.Reply.ok(out, "has_more", 0, "total_episodes", list.size());
    }

    /** Other albums of the same category first, then the rest. */
    static BackendServer.Reply relate(BackendServer.Request r, JsonObject d) {
        String id = r.param("third_album_id");
        JsonObject a = id == null ? null : album(d, id);
        if (a == null) {
            return AccountEndpoints.error(ERR_NOT_FOUND, "视频不存在");
        }
        List<JsonObject> same = new ArrayList<>();
        List<JsonObject> other = new ArrayList<>();
        for (JsonObject v : FeedEndpoints.list(FeedEndpoints.array(d, "videos"))) {
            if (FeedEndpoints.str(v, "third_album_id").equals(id)) continue;
            (FeedEndpoints.str(v, "classify_id").equals(FeedEndpoints.str(a, "classify_id")) ? same : other).add(listModel(v));
        }
        same.addAll(other);
        JsonArray out = new JsonArray();
        for (int i = 0; i < same.size() && i < r.intParam("count", 6); i++) out.add(same.get(i));
        return BackendServer.Reply.ok(out);
    }

    // ---- short videos

    static BackendServer.Reply discovery(BackendServer.Request r, JsonObject d) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject v : shortVideos(d)) {
            JsonObject row = new JsonObject();
            row.add("shortvideo", v);
            row.add("longvideos", longVideosOf(d, FeedEndpoints.str(v, "video_id")));
            rows.add(row);
        }
        int page = Math.max(1, r.intParam("page", 1));
        int count = r.intParam("count", SHORT_PAGE_SIZE);
        return BackendServer.Reply.ok(FeedEndpoints.page(rows, page, count),
                "has_more", page < FeedEndpoints.totalPages(rows.size(), count) ? 1 : 0);
    }

    /** data [{short_video_detail, relate_longvideo_cnt, short_video_relate_list: [the video, then the others]}]. */
    static BackendServer.Reply shortVideoDetail(BackendServer.Request r, JsonObject d) {
        String id = r.param("video_id");
        JsonObject found = null;
        JsonArray relate = new JsonArray();
        for (JsonObject v : shortVideos(d)) {
            if (FeedEndpoints.str(v, "video_id").equals(id)) found = v;
        }
        if (found == null) {
            return AccountEndpoints.error(ERR_NOT_FOUND, "视频不存在");
        }
        relate.add(found);
        for (JsonObject v : shortVideos(d)) {
            if (!FeedEndpoints.str(v, "video_id").equals(id)) relate.add(v);
        }
        JsonObject item = new JsonObject();
        item.add("short_video_detail", found);
        item.addProperty("relate_longvideo_cnt", longVideosOf(d, id).size());
        item.add("short_video_relate_list", relate);
        JsonArray out = new JsonArray();
        out.add(item);
        return BackendServer.Reply.ok(out, "has_more", 0);
    }

    // ---- extractor: a page url to its streams

    /** The media key of a page url made by pageUrl(), or null when the url is not one of ours. */
    static String mediaKey(JsonObject d, String pageUrl) {
        if (pageUrl == null || !pageUrl.startsWith("https://v.example/") || !pageUrl.endsWith(".html")) {
            return null;
        }
        String path = pageUrl.substring("https://v.example/".length(), pageUrl.length() - ".html".length());
        String[] parts = path.split("/");
        if (parts.length == 3 && parts[1].equals("short")) {
            for (JsonObject v : shortVideos(d)) {
                if (FeedEndpoints.str(v, "video_id").equals(parts[2])) return "short-" + parts[2];
            }
        } else if (parts.length == 3) {
            for (JsonObject e : episodeList(d, parts[1])) {
                if (FeedEndpoints.str(e, "segment_index").equals(parts[2])) return parts[1] + "-" + parts[2];
            }
        }
        return null;
    }

    private static String mediaUrl(BackendServer.Request r, String name) {
        return "http://" + r.host + "/media/" + name + ".wav";
    }

    /** ZJVideo for the page url: playid = the url, two streams (360p and 720p) served here; data null when unknown. */
    static BackendServer.Reply extractVideo(BackendServer.Request r, JsonObject d) {
        String url = r.param("url");
        String key = mediaKey(d, url);
        if (key == null) {
            return AccountEndpoints.error(ERR_NOT_FOUND, "无法解析: " + url);
        }
        JsonObject video = new JsonObject();
        video.addProperty("video_type", key.startsWith("short-") ? 1 : 0);
        video.addProperty("playid", url);
        video.addProperty("source", r.param("source"));
        JsonObject info = new JsonObject();
        JsonArray streams = new JsonArray();
        int[][] sizes = {{640, 360}, {1280, 720}};
        for (int[] s : sizes) {
            JsonObject st = new JsonObject();
            st.addProperty("play_url", mediaUrl(r, key + "-" + s[1]));
            st.addProperty("width", s[0]);
            st.addProperty("heigth", s[1]);
            st.addProperty("definition", s[0] + "x" + s[1]);
            st.addProperty("vide_type", 3);
            streams.add(st);
        }
        info.add("streams", streams);
        info.addProperty("url", url);
        info.addProperty("play_length", String.valueOf(num(section(d), "media_seconds", 60)));
        video.add("videoinfo", info);
        video.add("albuminfo", new JsonObject());
        return BackendServer.Reply.ok(video);
    }

    /** The playable url of a page: its best stream. */
    static BackendServer.Reply extractSource(BackendServer.Request r, JsonObject d) {
        String key = mediaKey(d, r.param("url"));
        if (key == null) {
            return AccountEndpoints.error(ERR_NOT_FOUND, "无法解析");
        }
        return BackendServer.Reply.ok(new JsonPrimitive(mediaUrl(r, key + "-720")));
    }

    /** A media file: /media/<name>.wav of media_seconds seconds. */
    static BackendServer.Reply media(BackendServer.Request r, JsonObject d) {
        String name = r.path.substring("/media/".length());
        if (!name.endsWith(".wav") || name.length() <= 4 || name.contains("/")) {
            return BackendServer.Reply.status(404, "no such media");
        }
        return BackendServer.Reply.bytes(wav(num(section(d), "media_seconds", 60)), "audio/wav");
    }

    /** 8-bit mono PCM WAV: silence with a 100 ms 440 Hz beep at the start of every second. */
    static byte[] wav(int seconds) {
        int samples = SAMPLE_RATE * Math.max(1, seconds);
        ByteArrayOutputStream out = new ByteArrayOutputStream(44 + samples);
        writeAscii(out, "RIFF");
        writeInt(out, 36 + samples);
        writeAscii(out, "WAVE");
        writeAscii(out, "fmt ");
        writeInt(out, 16);
        writeShort(out, 1);            // PCM
        writeShort(out, 1);            // mono
        writeInt(out, SAMPLE_RATE);
        writeInt(out, SAMPLE_RATE);    // byte rate
        writeShort(out, 1);            // block align
        writeShort(out, 8);            // bits per sample
        writeAscii(out, "data");
        writeInt(out, samples);
        for (int i = 0; i < samples; i++) {
            int inSecond = i % SAMPLE_RATE;
            int v = 128;
            if (inSecond < SAMPLE_RATE / 10) {
                v += (int) (40 * Math.sin(2 * Math.PI * 440 * inSecond / SAMPLE_RATE));
            }
            out.write(v);
        }
        return out.toByteArray();
    }

    private static void writeAscii(ByteArrayOutputStream out, String s) {
        for (char c : s.toCharArray()) out.write(c);
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v & 0xff);
        out.write((v >> 8) & 0xff);
        out.write((v >> 16) & 0xff);
        out.write((v >> 24) & 0xff);
    }

    private static void writeShort(ByteArrayOutputStream out, int v) {
        out.write(v & 0xff);
        out.write((v >> 8) & 0xff);
    }

    // ---- live

    private static String liveMediaName(JsonObject st) {
        return "live-" + FeedEndpoints.str(st, "tvst_id");
    }

    static BackendServer.Reply stations(BackendServer.Request r, JsonObject d) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject st : FeedEndpoints.list(FeedEndpoints.array(section(d), "stations"))) {
            JsonObject o = new JsonObject();
            o.addProperty("tvst_id", num(st, "tvst_id", 0));
            o.addProperty("tvst_name", FeedEndpoints.str(st, "tvst_name"));
            o.addProperty("now_program_name", FeedEndpoints.str(st, "now_program_name"));
            o.addProperty("station_poster", FeedEndpoints.str(st, "station_poster"));
            all.add(o);
        }
        int page = Math.max(1, r.intParam("page", 1));
        int count = r.intParam("count", STATION_PAGE_SIZE);
        return BackendServer.Reply.ok(FeedEndpoints.page(all, page, count),
                "has_more", page < FeedEndpoints.totalPages(all.size(), count) ? 1 : 0);
    }

    /** LiveDetail of the station; play_type and try_time as the data file says. */
    static BackendServer.Reply liveDetail(BackendServer.Request r, JsonObject d) {
        String id = r.param("tvst_id");
        for (JsonObject st : FeedEndpoints.list(FeedEndpoints.array(section(d), "stations"))) {
            if (FeedEndpoints.str(st, "tvst_id").equals(id)) {
                JsonObject o = new JsonObject();
                o.addProperty("program_id", num(st, "program_id", 0));
                o.addProperty("program_name", FeedEndpoints.str(st, "now_program_name"));
                o.addProperty("begin_time", FeedEndpoints.str(st, "begin_time"));
                o.addProperty("channel_logo", FeedEndpoints.str(st, "station_poster"));
                o.addProperty("play_type", num(st, "play_type", 1));
                o.addProperty("try_time", num(st, "try_time", 0));
                o.addProperty("try_type", num(st, "try_time", 0) > 0 ? 2 : 1);
                o.addProperty("play_url", mediaUrl(r, liveMediaName(st)));
                return BackendServer.Reply.ok(o);
            }
        }
        return AccountEndpoints.error(ERR_NOT_FOUND, "频道不存在");
    }

    // ---- VIP and payment (payment stand-in: never paid)

    static BackendServer.Reply products(BackendServer.Request r, JsonObject d) {
        JsonObject vip = object(section(d), "vip");
        JsonObject o = new JsonObject();
        o.addProperty("source_sign", "tvpi");
        o.addProperty("vip_status", 0);
        o.addProperty("vip_name", FeedEndpoints.str(vip, "vip_name"));
        o.addProperty("vip_endtime", 0);
        o.addProperty("vip_protocol", FeedEndpoints.str(vip, "vip_protocol"));
        o.add("products", FeedEndpoints.array(vip, "products").deepCopy());
        return BackendServer.Reply.ok(o);
    }

    static BackendServer.Reply prepay(BackendServer.Request r, JsonObject d) {
        Map<String, String> body = AccountEndpoints.json(r);
        String productId = body.get("product_id");
        JsonObject product = null;
        for (JsonObject p : FeedEndpoints.list(FeedEndpoints.array(object(section(d), "vip"), "products"))) {
            if (FeedEndpoints.str(p, "product_id").equals(productId)) product = p;
        }
        String platform = body.get("pay_platform");
        if (product == null || !("wechat".equals(platform) || "alipay".equals(platform))) {
            return AccountEndpoints.error(ERR_INPUT, "无效的套餐或支付方式");
        }
        JsonObject orders = AccountEndpoints.state(d, "vip_orders");
        String orderId = "order-" + (orders.size() + 1) + "-" + productId;
        JsonObject order = new JsonObject();
        order.addProperty("product_id", productId);
        order.addProperty("platform", platform);
        order.addProperty("total_fee", num(product, "discount_price", 0));
        order.addProperty("pay_status", 0);
        orders.add(orderId, order);
        JsonObject pay = new JsonObject();
        pay.addProperty("appid", "");
        pay.addProperty("partnerid", "");
        pay.addProperty("prepayid", orderId);
        pay.addProperty("noncestr", "");
        pay.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        pay.addProperty("sign", "");
        pay.addProperty("package", "Sign=WXPay");
        JsonObject o = new JsonObject();
        o.addProperty("order_id", orderId);
        o.add("pay_data", pay);
        return BackendServer.Reply.ok(o);
    }

    /** The order's status: the stand-in payment service never takes money, so it stays 0 (not paid). */
    static BackendServer.Reply payResult(BackendServer.Request r, JsonObject d) {
        JsonObject orders = AccountEndpoints.state(d, "vip_orders");
        String orderId = r.param("order_id");
        if (orderId == null || !orders.has(orderId)) {
            return AccountEndpoints.error(ERR_NOT_FOUND, "订单不存在");
        }
        JsonObject order = orders.getAsJsonObject(orderId);
        JsonObject o = new JsonObject();
        o.addProperty("pay_status", num(order, "pay_status", 0));
        o.addProperty("cash_fee", 0);
        o.addProperty("total_fee", num(order, "total_fee", 0));
        o.addProperty("pay_time", "");
        return BackendServer.Reply.ok(o);
    }

    // ---- push history records

    /** Records a video pushed to the TV for the signed-in user (newest first, days_ago 0). */
    static BackendServer.Reply addPushHistory(BackendServer.Request r, JsonObject d) {
        Map<String, String> body = AccountEndpoints.json(r);
        String token = body.get("access_token");
        String userId = token == null ? null : FeedEndpoints.str(AccountEndpoints.state(d, "tokens"), token);
        JsonObject user = AccountEndpoints.findUser(d, "userId", userId);
        if (user == null) {
            return AccountEndpoints.error(AccountEndpoints.ERR_TOKEN, "登录已失效，请重新登录");
        }
        String albumId = body.getOrDefault("album_id", "");
        String videoId = body.getOrDefault("video_id", "");
        if (albumId.isEmpty() && videoId.isEmpty()) {
            return AccountEndpoints.error(ERR_INPUT, "缺少视频");
        }
        JsonObject item = new JsonObject();
        item.addProperty("title", body.getOrDefault("title", ""));
        item.addProperty("video_id", videoId);
        item.addProperty("album_id", albumId);
        item.addProperty("poster_h", body.getOrDefault("poster_h", ""));
        item.addProperty("router", albumId.isEmpty() ? "route://videoplayer/" + videoId : "route://videodetail/" + albumId);
        item.addProperty("video_type", body.getOrDefault("video_type", "1"));
        item.addProperty("days_ago", 0);
        JsonArray old = FeedEndpoints.array(user, "push_history");
        JsonArray updated = new JsonArray();
        updated.add(item);
        for (JsonElement e : old) {
            JsonObject o = e.getAsJsonObject();
            boolean same = !albumId.isEmpty() ? albumId.equals(FeedEndpoints.str(o, "album_id"))
                    : videoId.equals(FeedEndpoints.str(o, "video_id"));
            if (!same) updated.add(o);
        }
        user.add("push_history", updated);
        return BackendServer.Reply.ok(item);
    }
}
