// Stand-in for the app's backend, part of BackendServer: the video-call service: RTM/RTC tokens, the
// video-call identity, contacts and friend requests between the signed-in user and the TV devices of the data file's
// "videocall" section, waking a TV, version limits. Every call is a POST of a JSON object to /videocall/<method>;
// the answer is {code, data, msg} with code "1" for success and "20121" for a token that is not valid.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

/**
 * Data used: videocall.devices [{yxAccountId, yxOpenId, yxRegisterCode, yxRegisterType, channelSize, nickname,
 * isSupportHomeCare, extData, token}] (the TVs; token is what a stand-in TV signs its calls with),
 * videocall.relations [{from, to, state pending|friend|refused, remark_from, remark_to, first}] (from = who asked),
 * videocall.version_config {mobile_android, mobile_ios, tv}; the users are account.users with their agora identity.
 * What the calls do is kept in videocall_state (pushes to TVs, rooms, missed calls, upgrade pushes, rtc tokens).
 *
 * A contact as a user sees it: the other side's code/openId/type/..., friendYxAccountId = the other side,
 * yxAccountId = the one who asked, rlsFlag 1 friend, 0 request pending (waiting when I asked), 2 refused (hidden),
 * friendIsRegister "0" for a TV's first friend request made when it was registered.
 */
final class VideoCallEndpoints {
    static final String OK = "1";
    static final String TOKEN_INVALID = "20121";
    static final String FAILED = "0";

    private VideoCallEndpoints() {
    }

    private interface Call {
        BackendServer.Reply call(Map<String, String> p, JsonObject data) throws Exception;
    }

    private interface AsMe {
        BackendServer.Reply call(JsonObject me, Map<String, String> p, JsonObject data) throws Exception;
    }

    static void register(BackendServer server) {
        open(server, "agoraToken", VideoCallEndpoints::agoraToken);
        open(server, "pushToTv", VideoCallEndpoints::pushToTv);
        open(server, "getVersionConfig", (p, d) -> ok(section(d).has("version_config") ? section(d).get("version_config") : new JsonObject()));
        open(server, "upgradeByPush", (p, d) -> record(d, "upgrade_pushes", p));
        open(server, "yxRoomStatus", (p, d) -> record(d, "room_status", p));
        open(server, "checkAgoraRoom", (p, d) -> ok(new JsonPrimitive(state(d, "rtc_rooms").has(p.getOrDefault("roomId", "")))));
        signedIn(server, "getAgoraUserInfo", VideoCallEndpoints::agoraUserInfo);
        signedIn(server, "getContactsList", VideoCallEndpoints::contactsList);
        signedIn(server, "isFriend", VideoCallEndpoints::isFriend);
        signedIn(server, "addContacts", VideoCallEndpoints::addContacts);
        signedIn(server, "updateContacts", VideoCallEndpoints::updateContacts);
        signedIn(server, "deleteContacts", VideoCallEndpoints::deleteContacts);
        signedIn(server, "agreeOrRefundAddContacts", (me, p, d) -> answerRequest(me, p, d, false));
        signedIn(server, "agreeOrRefundAddContactsFirst", (me, p, d) -> answerRequest(me, p, d, true));
        signedIn(server, "updateUserExtData", VideoCallEndpoints::updateExtData);
        signedIn(server, "uploadMissCallNum", (me, p, d) -> record(d, "missed_calls", p));
        signedIn(server, "addVideoCallHistory", (me, p, d) -> record(d, "call_history", p));
    }

    private static void open(BackendServer server, String method, Call call) {
        server.route("/videocall/" + method, (r, d) -> {
            synchronized (d) {
                return call.call(AccountEndpoints.json(r), d);
            }
        });
    }

    /** The caller is the identity behind "token": a signed-in user (account token) or a TV (device token). */
    private static void signedIn(BackendServer server, String method, AsMe call) {
        open(server, method, (p, d) -> {
            JsonObject me = byToken(d, p.get("token"));
            if (me == null) {
                return reply(TOKEN_INVALID, "登录失效", null);
            }
            return call.call(me, p, d);
        });
    }

    // ---- envelope and data

    static BackendServer.Reply reply(String code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) {
            o.add("data", data);
        }
        return BackendServer.Reply.raw(o.toString());
    }

    static BackendServer.Reply ok(JsonElement data) {
        return reply(OK, "success", data);
    }

    static BackendServer.Reply error(String msg) {
        return reply(FAILED, msg, null);
    }

    static JsonObject section(JsonObject data) {
        return AccountEndpoints.section(data, "videocall");
    }

    static JsonObject state(JsonObject data, String name) {
        return AccountEndpoints.section(AccountEndpoints.section(data, "videocall_state"), name);
    }

    static JsonArray list(JsonObject o, String name) {
        if (!o.has(name) || !o.get(name).isJsonArray()) {
            o.add(name, new JsonArray());
        }
        return o.getAsJsonArray(name);
    }

    private static BackendServer.Reply record(JsonObject data, String name, Map<String, String> p) {
        JsonObject entry = new JsonObject();
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (!"token".equals(e.getKey())) {
                entry.addProperty(e.getKey(), e.getValue());
            }
        }
        list(AccountEndpoints.section(data, "videocall_state"), name).add(entry);
        return ok(new JsonPrimitive(true));
    }

    /** Every video-call identity: the users' agora records (with the user's nickname) and the TV devices. */
    static JsonArray identities(JsonObject data) {
        JsonArray out = new JsonArray();
        for (JsonElement e : AccountEndpoints.users(data)) {
            JsonObject u = e.getAsJsonObject();
            if (u.has("agora") && u.get("agora").isJsonObject()) {
                JsonObject a = u.getAsJsonObject("agora");
                if (!a.has("nickname")) {
                    a.addProperty("nickname", FeedEndpoints.str(u, "nick_name"));
                }
                out.add(a);
            }
        }
        for (JsonElement e : FeedEndpoints.array(section(data), "devices")) {
            out.add(e);
        }
        return out;
    }

    static JsonObject identity(JsonObject data, String field, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (JsonElement e : identities(data)) {
            JsonObject o = e.getAsJsonObject();
            if (value.equals(FeedEndpoints.str(o, field))) {
                return o;
            }
        }
        return null;
    }

    static JsonObject byToken(JsonObject data, String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        JsonObject user = AccountEndpoints.findUser(data, "userId", FeedEndpoints.str(AccountEndpoints.state(data, "tokens"), token));
        if (user != null && user.has("agora")) {
            identities(data);
            return user.getAsJsonObject("agora");
        }
        return identity(data, "token", token);
    }

    static long id(JsonObject identity) {
        return identity.get("yxAccountId").getAsLong();
    }

    static long parseId(String s) {
        try {
            return Long.parseLong(s);
        } catch (Exception e) {
            return -1;
        }
    }

    /** The relation between a and b, either direction, or null. */
    static JsonObject relation(JsonObject data, long a, long b) {
        for (JsonElement e : list(section(data), "relations")) {
            JsonObject r = e.getAsJsonObject();
            long from = r.get("from").getAsLong();
            long to = r.get("to").getAsLong();
            if ((from == a && to == b) || (from == b && to == a)) {
                return r;
            }
        }
        return null;
    }

    /** The relation as the contact entry viewer sees. */
    static JsonObject contact(JsonObject data, JsonObject r, long viewer) {
        long from = r.get("from").getAsLong();
        long other = from == viewer ? r.get("to").getAsLong() : from;
        JsonObject o = identity(data, "yxAccountId", String.valueOf(other));
        JsonObject c = new JsonObject();
        c.addProperty("yxRegisterCode", FeedEndpoints.str(o, "yxRegisterCode"));
        c.addProperty("yxOpenId", FeedEndpoints.str(o, "yxOpenId"));
        c.addProperty("yxAvatar", FeedEndpoints.str(o, "yxAvatar"));
        c.addProperty("yxRegisterType", FeedEndpoints.str(o, "yxRegisterType"));
        c.addProperty("channelSize", FeedEndpoints.str(o, "channelSize"));
        if (o != null && o.has("extData") && !o.get("extData").isJsonNull()) {
            c.addProperty("extData", o.get("extData").getAsString());
        }
        String remark = FeedEndpoints.str(r, from == viewer ? "remark_from" : "remark_to");
        c.addProperty("friendRemark", remark.isEmpty() ? FeedEndpoints.str(o, "nickname") : remark);
        c.addProperty("friendIsRegister", r.has("first") && r.get("first").getAsBoolean() ? "0" : "1");
        c.addProperty("yxAccountId", from);
        c.addProperty("friendYxAccountId", other);
        String st = FeedEndpoints.str(r, "state");
        c.addProperty("rlsFlag", "friend".equals(st) ? 1 : "pending".equals(st) ? 0 : 2);
        boolean homeCare = o != null && o.has("isSupportHomeCare") && o.get("isSupportHomeCare").getAsBoolean();
        c.addProperty("isSupportHomeCare", homeCare);
        c.addProperty("supportHomeCare", homeCare);
        return c;
    }

    // ---- endpoints

    /** A token for RTM (type "rtm") or for the RTC channel channelName (type "rtc"). */
    static BackendServer.Reply agoraToken(Map<String, String> p, JsonObject data) {
        String openId = p.get("openId");
        if (identity(data, "yxOpenId", openId) == null) {
            return error("用户不存在");
        }
        JsonObject out = new JsonObject();
        if ("rtc".equals(p.get("type"))) {
            String channel = p.getOrDefault("channelName", "");
            if (channel.isEmpty()) {
                return error("channelName is required");
            }
            String token = "rtc-" + channel + "-" + openId + "-" + AccountEndpoints.digits(6);
            state(data, "rtc_tokens").addProperty(token, channel);
            state(data, "rtc_rooms").addProperty(channel, openId);
            out.addProperty("rtcToken", token);
        } else {
            String token = "rtm-" + openId + "-" + AccountEndpoints.digits(8);
            AccountEndpoints.state(data, "rtm_tokens").addProperty(token, openId);
            out.addProperty("rtmToken", token);
        }
        return ok(out);
    }

    static BackendServer.Reply agoraUserInfo(JsonObject me, Map<String, String> p, JsonObject data) {
        JsonObject user = AccountEndpoints.findUser(data, "userId", FeedEndpoints.str(AccountEndpoints.state(data, "tokens"), p.get("token")));
        JsonObject out = user != null ? AccountEndpoints.agora(data, user) : me.deepCopy();
        out.remove("token");
        if (user == null) {
            String rtm = "rtm-" + FeedEndpoints.str(me, "yxOpenId") + "-" + AccountEndpoints.digits(8);
            AccountEndpoints.state(data, "rtm_tokens").addProperty(rtm, FeedEndpoints.str(me, "yxOpenId"));
            out.addProperty("rtmToken", rtm);
        }
        return ok(out);
    }

    static BackendServer.Reply contactsList(JsonObject me, Map<String, String> p, JsonObject data) {
        long myId = id(me);
        JsonArray out = new JsonArray();
        for (JsonElement e : list(section(data), "relations")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("from").getAsLong() == myId || r.get("to").getAsLong() == myId) {
                out.add(contact(data, r, myId));
            }
        }
        return ok(out);
    }

    static BackendServer.Reply isFriend(JsonObject me, Map<String, String> p, JsonObject data) {
        JsonObject r = relation(data, id(me), parseId(p.get("friendYxAccountId")));
        if (r == null || !"friend".equals(FeedEndpoints.str(r, "state"))) {
            return error("非好友关系");
        }
        return ok(contact(data, r, id(me)));
    }

    /** A request to the owner of registerCode; when that side had already asked, both become friends. */
    static BackendServer.Reply addContacts(JsonObject me, Map<String, String> p, JsonObject data) {
        String code = p.getOrDefault("registerCode", "").trim();
        JsonObject other = identity(data, "yxRegisterCode", code);
        if (other == null) {
            return error("设备ID不存在");
        }
        long myId = id(me);
        long otherId = id(other);
        if (otherId == myId) {
            return error("不能添加自己为联系人");
        }
        String remark = p.getOrDefault("remark", "");
        JsonObject r = relation(data, myId, otherId);
        if (r != null) {
            String st = FeedEndpoints.str(r, "state");
            boolean iAsked = r.get("from").getAsLong() == myId;
            if ("friend".equals(st)) {
                return error("对方已经是你的联系人");
            }
            if ("pending".equals(st) && iAsked) {
                return error("已发送添加申请，请等待对方同意");
            }
            if ("pending".equals(st)) {
                r.addProperty("state", "friend");
                r.addProperty("remark_to", remark);
                r.addProperty("first", false);
                return ok(contact(data, r, myId));
            }
            list(section(data), "relations").remove(r);
        }
        r = new JsonObject();
        r.addProperty("from", myId);
        r.addProperty("to", otherId);
        r.addProperty("state", "pending");
        r.addProperty("remark_from", remark);
        r.addProperty("remark_to", "");
        r.addProperty("first", false);
        r.addProperty("by_scan", "true".equals(p.get("byScan")));
        list(section(data), "relations").add(r);
        return ok(contact(data, r, myId));
    }

    static BackendServer.Reply updateContacts(JsonObject me, Map<String, String> p, JsonObject data) {
        long myId = id(me);
        JsonObject r = relation(data, myId, parseId(p.get("friendYxAccountId")));
        if (r == null || "refused".equals(FeedEndpoints.str(r, "state"))) {
            return error("非联系人关系");
        }
        r.addProperty(r.get("from").getAsLong() == myId ? "remark_from" : "remark_to", p.getOrDefault("remark", ""));
        return ok(null);
    }

    static BackendServer.Reply deleteContacts(JsonObject me, Map<String, String> p, JsonObject data) {
        JsonObject r = relation(data, id(me), parseId(p.get("friendYxAccountId")));
        if (r == null) {
            return error("非联系人关系");
        }
        list(section(data), "relations").remove(r);
        return ok(null);
    }

    /** The signed-in side answers the request that yxAccountId made to it. */
    static BackendServer.Reply answerRequest(JsonObject me, Map<String, String> p, JsonObject data, boolean first) {
        long asker = parseId(p.get("yxAccountId"));
        JsonObject r = relation(data, id(me), asker);
        if (r == null || r.get("from").getAsLong() != asker || !"pending".equals(FeedEndpoints.str(r, "state"))) {
            return error("好友申请不存在或已处理");
        }
        boolean agree = "true".equals(p.get("agree"));
        r.addProperty("state", agree ? "friend" : "refused");
        if (first) {
            r.addProperty("first", false);
        }
        return ok(null);
    }

    static BackendServer.Reply pushToTv(Map<String, String> p, JsonObject data) {
        JsonObject tv = identity(data, "yxRegisterCode", p.get("registerCode"));
        if (tv == null || !"tv".equals(FeedEndpoints.str(tv, "yxRegisterType"))) {
            return error("电视不存在");
        }
        list(AccountEndpoints.section(data, "videocall_state"), "tv_pushes").add(p.get("registerCode"));
        return ok(new JsonPrimitive(true));
    }

    static BackendServer.Reply updateExtData(JsonObject me, Map<String, String> p, JsonObject data) {
        String ext = p.get("extData");
        if (ext == null || ext.isEmpty()) {
            return error("extData is required");
        }
        me.addProperty("extData", ext);
        return ok(new JsonPrimitive(true));
    }
}
