// Stand-in for the app's backend, part of BackendServer: the endpoints of the home feed, the category tab, the
// recommend list and the film articles, computed from the data file's sections; the data's pictures
// (/img/<name>.png) are plain generated placeholders.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

/**
 * Data file sections used: home_banner, categories, app_categories, category_banners, videos,
 * recommend_tags, recommend_containers, home_containers, articles (see backend-data.json). A missing section reads
 * as empty. Paged endpoints take page (from 1) and count.
 */
final class FeedEndpoints {
    private static final int HOME_CATEGORY_COUNT = 10;
    /** Where the data file's pictures (posters, category and article pictures: "/img/<name>.png") are served. */
    static final String PICTURES = "/img/";

    private FeedEndpoints() {
    }

    static void register(BackendServer server) {
        server.route("/feed/v1/home/banner", FeedEndpoints::homeBanner);
        server.route("/feed/v1/home/categories", (r, d) -> BackendServer.Reply.ok(categories(d, 1, HOME_CATEGORY_COUNT)));
        server.route("/feed/v1/home/apps", (r, d) -> BackendServer.Reply.ok(array(d, "app_categories")));
        server.route("/feed/v1/home/recommend", FeedEndpoints::homeRecommend);
        server.route("/feed/v1/home/list", FeedEndpoints::homeList);
        server.route("/feed/v1/category/banner", (r, d) -> BackendServer.Reply.ok(array(d, "category_banners")));
        server.route("/feed/v1/category/list", (r, d) ->
                BackendServer.Reply.ok(categories(d, r.intParam("page", 1), r.intParam("count", 12))));
        server.route("/feed/v1/category/videos", FeedEndpoints::categoryVideos);
        server.route("/feed/v1/recommend/videos", FeedEndpoints::recommendVideos);
        server.route("/kyp/v1/banner", FeedEndpoints::kypBanner);
        server.route("/kyp/v1/stream", FeedEndpoints::kypStream);
        server.route("/kyp/v1/article", FeedEndpoints::article);
        server.route("/kyp/v1/article/movies", FeedEndpoints::articleMovies);
        server.route(PICTURES + "*", FeedEndpoints::picture);
    }

    // ---- helpers

    static JsonArray array(JsonObject data, String name) {
        JsonElement e = data.get(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The items of page (from 1) of count items; an empty array past the end. */
    static JsonArray page(List<JsonObject> all, int page, int count) {
        JsonArray out = new JsonArray();
        if (page < 1 || count < 1) {
            return out;
        }
        for (int i = (page - 1) * count; i < all.size() && i < page * count; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    static List<JsonObject> list(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) {
            if (e.isJsonObject()) list.add(e.getAsJsonObject());
        }
        return list;
    }

    static int totalPages(int total, int count) {
        return count < 1 ? 0 : (total + count - 1) / count;
    }

    /** A picture of the data file: a plain PNG, one colour (from its name) with a white disc. */
    private static BackendServer.Reply picture(BackendServer.Request r, JsonObject d) {
        String icon = AppStoreEndpoints.icon(r.path, 1);
        return BackendServer.Reply.bytes(Base64.getDecoder().decode(icon.substring(icon.indexOf(',') + 1)), "image/png");
    }

    // ---- home and categories

    private static BackendServer.Reply homeBanner(BackendServer.Request r, JsonObject d) {
        JsonElement banner = d.get("home_banner");
        return BackendServer.Reply.ok(banner != null && banner.isJsonObject() ? banner : null);
    }

    /** Categories laid out four to a row; the router opens the category's videos. */
    private static JsonArray categories(JsonObject d, int page, int count) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject c : list(array(d, "categories"))) {
            JsonObject o = c.deepCopy();
            o.addProperty("container_type", "COLUMS_4");
            if (!o.has("router")) {
                o.addProperty("router", "route://videos/" + str(c, "classify_id") + "?name=" + str(c, "classify_name"));
            }
            all.add(o);
        }
        return page(all, page, count);
    }

    /** The long videos, as list models, of one category (all when classifyId is null). */
    private static List<JsonObject> videos(JsonObject d, String classifyId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : list(array(d, "videos"))) {
            if (classifyId != null && !classifyId.equals(str(v, "classify_id"))) continue;
            JsonObject o = new JsonObject();
            for (String k : new String[]{"third_album_id", "album_title", "album_subtitle", "video_poster", "source", "source_sign", "score"}) {
                if (v.has(k)) o.add(k, v.get(k));
            }
            o.addProperty("router", "route://videodetail/" + str(v, "third_album_id"));
            o.addProperty("container_type", "COLUMS_3");
            out.add(o);
        }
        return out;
    }

    private static BackendServer.Reply homeRecommend(BackendServer.Request r, JsonObject d) {
        List<JsonObject> blocks = new ArrayList<>();
        for (JsonObject tag : list(array(d, "recommend_tags"))) {
            String classifyId = str(tag, "classify_id");
            JsonObject o = new JsonObject();
            o.add("tag_id", tag.get("tag_id"));
            o.addProperty("title", str(tag, "title"));
            o.addProperty("router", "route://videos/" + classifyId + "?name=" + str(tag, "title"));
            JsonArray videos = new JsonArray();
            for (JsonObject v : videos(d, classifyId)) videos.add(v);
            o.add("video_list", videos);
            blocks.add(o);
        }
        return BackendServer.Reply.ok(page(blocks, r.intParam("page", 1), r.intParam("count", 5)));
    }

    /** The home containers; their items are the listed videos, looked up by id. */
    private static BackendServer.Reply homeList(BackendServer.Request r, JsonObject d) {
        JsonArray out = new JsonArray();
        for (JsonObject c : list(array(d, "home_containers"))) {
            JsonObject o = new JsonObject();
            o.add("container_id", c.get("container_id"));
            o.addProperty("container_title", str(c, "container_title"));
            JsonObject layout = new JsonObject();
            layout.add("pictures", c.has("pictures") ? c.get("pictures") : new JsonArray());
            o.add("layout", layout);
            JsonArray items = new JsonArray();
            for (JsonElement id : c.has("album_ids") ? c.getAsJsonArray("album_ids") : new JsonArray()) {
                for (JsonObject v : list(array(d, "videos"))) {
                    if (!id.getAsString().equals(str(v, "third_album_id"))) continue;
                    JsonObject item = new JsonObject();
                    item.addProperty("title", str(v, "album_title"));
                    item.addProperty("poster", str(v, "video_poster"));
                    item.addProperty("router", "route://videodetail/" + str(v, "third_album_id"));
                    items.add(item);
                }
            }
            o.add("items", items);
            out.add(o);
        }
        return BackendServer.Reply.ok(out);
    }

    private static BackendServer.Reply categoryVideos(BackendServer.Request r, JsonObject d) {
        String classifyId = r.param("classify_id");
        if (classifyId == null || classifyId.isEmpty()) {
            return BackendServer.Reply.envelope(400, "classify_id missing", null);
        }
        return BackendServer.Reply.ok(page(videos(d, classifyId), r.intParam("page", 1), r.intParam("count", 12)));
    }

    /** Containers of new videos (three-column), has_more while pages follow. */
    private static BackendServer.Reply recommendVideos(BackendServer.Request r, JsonObject d) {
        List<JsonObject> videos = list(array(d, "videos"));
        List<JsonObject> containers = new ArrayList<>();
        for (JsonObject c : list(array(d, "recommend_containers"))) {
            JsonObject o = new JsonObject();
            o.addProperty("container_name", str(c, "container_name"));
            o.addProperty("container_type", 3);
            JsonArray items = new JsonArray();
            for (JsonElement id : c.has("album_ids") ? c.getAsJsonArray("album_ids") : new JsonArray()) {
                for (int i = 0; i < videos.size(); i++) {
                    JsonObject v = videos.get(i);
                    if (id.getAsString().equals(str(v, "third_album_id"))) {
                        JsonObject nv = new JsonObject();
                        nv.addProperty("video_id", i + 1);
                        nv.addProperty("title", str(v, "album_title"));
                        nv.addProperty("video_poster", str(v, "video_poster"));
                        nv.addProperty("source", str(v, "source"));
                        nv.addProperty("router", "route://videodetail/" + str(v, "third_album_id"));
                        items.add(nv);
                    }
                }
            }
            o.add("item", items);
            containers.add(o);
        }
        int page = r.intParam("page", 1);
        int count = r.intParam("count", 3);
        return BackendServer.Reply.ok(page(containers, page, count), "has_more", page < totalPages(containers.size(), count) ? 1 : 0);
    }

    // ---- film articles

    private static final String[] ARTICLE_LIST_FIELDS = {"articleId", "articleType", "articleTitle", "articleAuthor",
            "articlePicUrl", "articleReadTime", "classifyName", "classifyCode", "createTime", "periodsNum", "periodsName"};

    /** The articles, newest first. */
    private static List<JsonObject> articles(JsonObject d) {
        List<JsonObject> all = list(array(d, "articles"));
        all.sort(Comparator.comparingLong((JsonObject a) -> a.has("createTime") ? a.get("createTime").getAsLong() : 0L).reversed());
        return all;
    }

    private static JsonObject articleListItem(JsonObject a) {
        JsonObject o = new JsonObject();
        o.add("id", a.get("articleId"));
        for (String k : ARTICLE_LIST_FIELDS) {
            if (a.has(k)) o.add(k, a.get(k));
        }
        return o;
    }

    private static JsonObject findArticle(JsonObject d, String id) {
        for (JsonObject a : list(array(d, "articles"))) {
            if (str(a, "articleId").equals(id)) return a;
        }
        return null;
    }

    private static BackendServer.Reply kypBanner(BackendServer.Request r, JsonObject d) {
        JsonArray out = new JsonArray();
        for (JsonObject a : articles(d)) {
            if (a.has("banner") && a.get("banner").getAsBoolean()) out.add(articleListItem(a));
        }
        return BackendServer.Reply.ok(out);
    }

    private static BackendServer.Reply kypStream(BackendServer.Request r, JsonObject d) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject a : articles(d)) items.add(articleListItem(a));
        int page = r.intParam("page", 1);
        int count = r.intParam("count", 10);
        JsonObject pager = new JsonObject();
        pager.addProperty("totalNum", items.size());
        pager.addProperty("pageSize", count);
        pager.addProperty("totalPage", totalPages(items.size(), count));
        pager.addProperty("page", page);
        JsonObject stream = new JsonObject();
        stream.add("pager", pager);
        stream.add("list", page(items, page, count));
        return BackendServer.Reply.ok(stream);
    }

    private static BackendServer.Reply article(BackendServer.Request r, JsonObject d) {
        JsonObject a = findArticle(d, String.valueOf(r.param("id")));
        if (a == null) {
            return BackendServer.Reply.envelope(404, "article not found", null);
        }
        JsonObject o = new JsonObject();
        o.add("id", a.get("articleId"));
        o.addProperty("articleTitle", str(a, "articleTitle"));
        o.addProperty("author", str(a, "articleAuthor"));
        o.addProperty("content", str(a, "content"));
        o.addProperty("digest", str(a, "digest"));
        o.addProperty("picUrl", str(a, "articlePicUrl"));
        o.addProperty("createTime", str(a, "createTime"));
        o.addProperty("readTime", str(a, "articleReadTime"));
        return BackendServer.Reply.ok(o);
    }

    private static BackendServer.Reply articleMovies(BackendServer.Request r, JsonObject d) {
        JsonObject a = findArticle(d, String.valueOf(r.param("id")));
        if (a == null) {
            return BackendServer.Reply.envelope(404, "article not found", null);
        }
        JsonArray out = new JsonArray();
        JsonArray ids = a.has("movie_ids") ? a.getAsJsonArray("movie_ids") : new JsonArray();
        for (JsonElement id : ids) {
            for (JsonObject v : list(array(d, "videos"))) {
                if (!id.getAsString().equals(str(v, "third_album_id"))) continue;
                JsonObject base = new JsonObject();
                base.addProperty("id", str(v, "third_album_id"));
                base.addProperty("title", str(v, "album_title"));
                base.addProperty("score", str(v, "score"));
                base.addProperty("video_tags", str(v, "tags"));
                base.addProperty("publish_date", str(v, "year"));
                base.addProperty("publish_area", str(v, "area"));
                JsonObject image = new JsonObject();
                image.addProperty("url", str(v, "video_poster"));
                JsonArray images = new JsonArray();
                images.add(image);
                JsonObject show = new JsonObject();
                show.add("images", images);
                JsonObject videoData = new JsonObject();
                videoData.add("base_info", base);
                videoData.add("show_info", show);
                JsonObject detail = new JsonObject();
                detail.add("videoData", videoData);
                JsonObject movie = new JsonObject();
                movie.addProperty("content", "<p>" + str(v, "album_title") + "</p>");
                movie.add("moviesDetail", detail);
                out.add(movie);
            }
        }
        return BackendServer.Reply.ok(out);
    }
}
