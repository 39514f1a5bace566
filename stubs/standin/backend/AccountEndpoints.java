// Stand-in for the app's backend, part of BackendServer: the account service (image captcha, SMS code, sign-in by
// SMS code or password, user records, profile update, avatar, logout, QQ/WeChat temp codes), the push history, the
// TV source lookup and the latest app version, from the data file's "account" section. The codes it issues
// and the tokens it hands out are kept in the same data object ("account_state"), so a test can read the SMS
// "sent" to a phone (account_state.sms_outbox) the way a user reads their phone.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Data used: account.users [{userId, open_id, mobile, account, password, nick_name, avatar, gender, birthday,
 * agora{...}, push_history[{title, video_id, poster_h, router, ..., days_ago}]}], account.tv_sources [{mac,
 * tv_source, model, tv_name, last_link_time}], account.latest_version {version_code, version_name, download_url,
 * desc}. Errors come as the envelope with a non-zero code and a msg the app shows.
 */
final class AccountEndpoints {
    static final int ERR_INPUT = 1001;
    static final int ERR_CAPTCHA = 1002;
    static final int ERR_PASSWORD = 1003;
    static final int ERR_TOKEN = 60004;

    private static final Random RANDOM = new Random();

    private AccountEndpoints() {
    }

    static void register(BackendServer server) {
        server.route("/api/captcha/image", AccountEndpoints::imageCaptcha);
        server.route("/api/sms/send", AccountEndpoints::sendSms);
        server.route("/api/login/sms", AccountEndpoints::smsLogin);
        server.route("/api/login/account", AccountEndpoints::accountLogin);
        server.route("/api/user/info", (r, d) -> withUser(r, d, json(r).get("access_token"), u -> BackendServer.Reply.ok(publicUser(u))));
        server.route("/api/user/agora-info", (r, d) -> withUser(r, d, json(r).get("access_token"), u -> BackendServer.Reply.ok(agora(d, u))));
        server.route("/api/user/update", AccountEndpoints::updateUser);
        server.route("/api/user/avatar-base64", AccountEndpoints::uploadAvatar);
        server.route("/api/user/logout", AccountEndpoints::logout);
        server.route("/api/tv/source", AccountEndpoints::tvSource);
        server.route("/qrlogin/v1/qq/gen-token", AccountEndpoints::genTempCode);
        server.route("/qrlogin/v1/qq/get-info", AccountEndpoints::tempCodeInfo);
        server.route("/history/push", AccountEndpoints::pushHistory);
        server.route("/app/version/latest", AccountEndpoints::latestVersion);
    }

    private interface UserReply {
        BackendServer.Reply reply(JsonObject user) throws Exception;
    }

    // ---- state and data

    static JsonObject section(JsonObject data, String name) {
        JsonElement e = data.get(name);
        if (e == null || !e.isJsonObject()) {
            data.add(name, new JsonObject());
        }
        return data.getAsJsonObject(name);
    }

    static JsonObject state(JsonObject data, String name) {
        return section(section(data, "account_state"), name);
    }

    static JsonArray users(JsonObject data) {
        JsonObject account = section(data, "account");
        if (!account.has("users") || !account.get("users").isJsonArray()) {
            account.add("users", new JsonArray());
        }
        return account.getAsJsonArray("users");
    }

    static JsonObject findUser(JsonObject data, String field, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (JsonElement e : users(data)) {
            JsonObject u = e.getAsJsonObject();
            if (value.equals(FeedEndpoints.str(u, field))) {
                return u;
            }
        }
        return null;
    }

    /** The JSON body's fields as strings. */
    static Map<String, String> json(BackendServer.Request r) {
        Map<String, String> out = new LinkedHashMap<>();
        if (r.body != null && r.body.trim().startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(r.body).getAsJsonObject().entrySet()) {
                out.put(e.getKey(), e.getValue().isJsonNull() ? "" : e.getValue().getAsString());
            }
        }
        return out;
    }

    /** A url-encoded form body's fields. */
    static Map<String, String> form(BackendServer.Request r) throws Exception {
        Map<String, String> out = new LinkedHashMap<>();
        if (r.body != null && !r.body.isEmpty()) {
            for (String pair : r.body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    out.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return out;
    }

    static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    static BackendServer.Reply error(int code, String msg) {
        return BackendServer.Reply.envelope(code, msg, null);
    }

    private static BackendServer.Reply withUser(BackendServer.Request r, JsonObject data, String token, UserReply then) throws Exception {
        String userId = token == null ? null : FeedEndpoints.str(state(data, "tokens"), token);
        JsonObject user = findUser(data, "userId", userId);
        if (user == null) {
            return error(ERR_TOKEN, "登录已失效，请重新登录");
        }
        return then.reply(user);
    }

    static JsonObject publicUser(JsonObject user) {
        JsonObject out = user.deepCopy();
        out.remove("password");
        out.remove("agora");
        out.remove("push_history");
        return out;
    }

    static JsonObject agora(JsonObject data, JsonObject user) {
        JsonObject a = user.has("agora") ? user.getAsJsonObject("agora").deepCopy() : new JsonObject();
        String openId = FeedEndpoints.str(a, "yxOpenId");
        String rtmToken = "rtm-" + openId + "-" + digits(8);
        state(data, "rtm_tokens").addProperty(rtmToken, openId);
        a.addProperty("rtmToken", rtmToken);
        return a;
    }

    static String issueToken(JsonObject data, JsonObject user) {
        String token = "tk-" + FeedEndpoints.str(user, "userId") + "-" + digits(10);
        state(data, "tokens").addProperty(token, FeedEndpoints.str(user, "userId"));
        return token;
    }

    // ---- endpoints

    /** A new 4-digit captcha drawn as a PNG; its key identifies it in the SMS request. */
    static BackendServer.Reply imageCaptcha(BackendServer.Request r, JsonObject data) throws Exception {
        Map<String, String> p = json(r);
        int width = parse(p.get("width"), 88);
        int height = parse(p.get("height"), 33);
        String text = digits(4);
        String key = "cap-" + digits(12);
        state(data, "captchas").addProperty(key, text);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, Math.max(10, height * 2 / 3)));
        g.drawString(text, width / 8, height * 3 / 4);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        JsonObject out = new JsonObject();
        out.addProperty("key", key);
        out.addProperty("image", Base64.getEncoder().encodeToString(png.toByteArray()));
        return BackendServer.Reply.ok(out);
    }

    /** Checks the image captcha (used once), then "sends" a 6-digit code to the phone. */
    static BackendServer.Reply sendSms(BackendServer.Request r, JsonObject data) {
        Map<String, String> p = json(r);
        String phone = p.get("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return error(ERR_INPUT, "手机号格式错误");
        }
        JsonObject captchas = state(data, "captchas");
        String key = p.get("captcha_key");
        String expected = key == null ? "" : FeedEndpoints.str(captchas, key);
        if (key != null) {
            captchas.remove(key);
        }
        if (expected.isEmpty() || !expected.equals(p.get("img_captcha"))) {
            return error(ERR_CAPTCHA, "图形验证码错误");
        }
        String code = digits(6);
        state(data, "sms_codes").addProperty(phone, code);
        state(data, "sms_outbox").addProperty(phone, code);
        return BackendServer.Reply.ok(new com.google.gson.JsonPrimitive(true));
    }

    /** The code sent to the phone signs it in; a phone not known yet becomes a new user. */
    static BackendServer.Reply smsLogin(BackendServer.Request r, JsonObject data) {
        Map<String, String> p = json(r);
        String phone = p.get("phone");
        JsonObject codes = state(data, "sms_codes");
        String expected = phone == null ? "" : FeedEndpoints.str(codes, phone);
        if (expected.isEmpty() || !expected.equals(p.get("captcha"))) {
            return error(ERR_CAPTCHA, "验证码错误");
        }
        codes.remove(phone);
        JsonObject user = findUser(data, "mobile", phone);
        if (user == null) {
            user = new JsonObject();
            String id = String.valueOf(100000 + users(data).size() + 1);
            user.addProperty("userId", id);
            user.addProperty("open_id", "open-" + id);
            user.addProperty("mobile", phone);
            user.addProperty("nick_name", "用户" + phone.substring(7));
            user.addProperty("avatar", "");
            user.addProperty("gender", 0);
            user.addProperty("birthday", "");
            JsonObject a = new JsonObject();
            a.addProperty("yxAccountId", Long.parseLong(id));
            a.addProperty("yxOpenId", "yx-" + id);
            a.addProperty("yxRegisterCode", "phone-" + id);
            a.addProperty("yxRegisterType", "phone");
            a.addProperty("channelSize", "1");
            user.add("agora", a);
            users(data).add(user);
        }
        return BackendServer.Reply.ok(new com.google.gson.JsonPrimitive(issueToken(data, user)));
    }

    static BackendServer.Reply accountLogin(BackendServer.Request r, JsonObject data) {
        Map<String, String> p = json(r);
        JsonObject user = findUser(data, "account", p.get("account"));
        if (user == null) {
            user = findUser(data, "mobile", p.get("account"));
        }
        if (user == null || FeedEndpoints.str(user, "password").isEmpty()
                || !FeedEndpoints.str(user, "password").equals(p.get("password"))) {
            return error(ERR_PASSWORD, "账号或密码错误");
        }
        return BackendServer.Reply.ok(new com.google.gson.JsonPrimitive(issueToken(data, user)));
    }

    /** One field per request (nick_name, gender or birthday); answers the text "true". */
    static BackendServer.Reply updateUser(BackendServer.Request r, JsonObject data) throws Exception {
        Map<String, String> f = form(r);
        return withUser(r, data, r.param("access_token"), user -> {
            if (f.containsKey("nick_name") && !f.get("nick_name").trim().isEmpty()) {
                user.addProperty("nick_name", f.get("nick_name").trim());
            } else if (f.containsKey("gender") && f.get("gender").matches("[12]")) {
                user.addProperty("gender", Integer.parseInt(f.get("gender")));
            } else if (f.containsKey("birthday") && f.get("birthday").matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
                user.addProperty("birthday", f.get("birthday"));
            } else {
                return error(ERR_INPUT, "nothing to update");
            }
            return BackendServer.Reply.raw("true");
        });
    }

    /** Keeps the image (Base64 in the form field avatar) and answers its new URL under the key "200". */
    static BackendServer.Reply uploadAvatar(BackendServer.Request r, JsonObject data) throws Exception {
        Map<String, String> f = form(r);
        return withUser(r, data, r.param("access_token"), user -> {
            byte[] image;
            try {
                image = Base64.getMimeDecoder().decode(f.getOrDefault("avatar", ""));
            } catch (IllegalArgumentException e) {
                image = new byte[0];
            }
            if (image.length == 0) {
                return error(ERR_INPUT, "no image");
            }
            String url = "https://img.example/avatar/" + FeedEndpoints.str(user, "userId") + "-" + digits(6) + "."
                    + f.getOrDefault("type", "jpg");
            state(data, "avatars").addProperty(url, Base64.getEncoder().encodeToString(image));
            user.addProperty("avatar", url);
            JsonObject out = new JsonObject();
            out.addProperty("200", url);
            return BackendServer.Reply.raw(out.toString());
        });
    }

    static BackendServer.Reply logout(BackendServer.Request r, JsonObject data) {
        String token = r.param("access_token");
        if (token == null || !state(data, "tokens").has(token)) {
            return error(ERR_TOKEN, "登录已失效");
        }
        state(data, "tokens").remove(token);
        return BackendServer.Reply.ok(null);
    }

    /** The TV's content source by MAC; the whole answer is {code, msg, data:[...]}. */
    static BackendServer.Reply tvSource(BackendServer.Request r, JsonObject data) {
        String mac = json(r).get("mac");
        JsonArray out = new JsonArray();
        JsonObject account = section(data, "account");
        for (JsonElement e : FeedEndpoints.array(account, "tv_sources")) {
            JsonObject s = e.getAsJsonObject();
            if (FeedEndpoints.str(s, "mac").equalsIgnoreCase(mac == null ? "" : mac)) {
                JsonObject copy = s.deepCopy();
                copy.addProperty("is_history", 1);
                out.add(copy);
            }
        }
        return BackendServer.Reply.ok(out);
    }

    /** A temp code for QQ/WeChat sign-in; it is signed in only once the user authorizes it in QQ or WeChat. */
    static BackendServer.Reply genTempCode(BackendServer.Request r, JsonObject data) {
        String tempCode = "tmp-" + digits(12);
        state(data, "temp_codes").addProperty(tempCode, "");
        return BackendServer.Reply.ok(new com.google.gson.JsonPrimitive(tempCode));
    }

    /** data {access_token} once the temp code is authorized; data {} while it is not; an unknown code has no data. */
    static BackendServer.Reply tempCodeInfo(BackendServer.Request r, JsonObject data) {
        String tempCode = r.param("token");
        JsonObject codes = state(data, "temp_codes");
        if (tempCode == null || !codes.has(tempCode)) {
            return error(ERR_INPUT, "unknown temp code");
        }
        JsonObject out = new JsonObject();
        JsonObject user = findUser(data, "userId", FeedEndpoints.str(codes, tempCode));
        if (user != null) {
            out.addProperty("access_token", issueToken(data, user));
        }
        return BackendServer.Reply.ok(out);
    }

    /** The user's pushed videos, split at seven days. */
    static BackendServer.Reply pushHistory(BackendServer.Request r, JsonObject data) throws Exception {
        return withUser(r, data, r.param("access_token"), user -> {
            JsonArray recent = new JsonArray();
            JsonArray older = new JsonArray();
            for (JsonElement e : FeedEndpoints.array(user, "push_history")) {
                JsonObject v = e.getAsJsonObject();
                (parse(FeedEndpoints.str(v, "days_ago"), 0) < 7 ? recent : older).add(v);
            }
            JsonObject out = new JsonObject();
            out.add("movies_within_serven_days", recent);
            out.add("movies_over_serven_days", older);
            return BackendServer.Reply.ok(out);
        });
    }

    static BackendServer.Reply latestVersion(BackendServer.Request r, JsonObject data) {
        JsonElement latest = section(data, "account").get("latest_version");
        if (latest == null || !latest.isJsonObject()) {
            return error(ERR_INPUT, "no version published");
        }
        return BackendServer.Reply.ok(latest);
    }

    static int parse(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return def;
        }
    }
}
