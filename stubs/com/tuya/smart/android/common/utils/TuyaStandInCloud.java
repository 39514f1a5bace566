// Stand-in for the Tuya smart-camera / home SDK (not served): only the members this app calls; a local stand-in cloud, no network.
package com.tuya.smart.android.common.utils;

import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.api.ITuyaHomeStatusListener;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.ipc.messagecenter.bean.CameraMessageBean;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IOtaListener;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.Timer;
import com.tuya.smart.sdk.bean.message.DeviceAlarmNotDisturbVO;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The stand-in's cloud, kept in memory for the process.
 * <ul>
 * <li>Accounts: loginOrRegisterWithUid accepts a non-empty uid whose password is the one the app derives from it
 * (characters 8..23 of the lower-case MD5 hex of the uid); a new uid is registered. Every account is created
 * with the home "myhome" holding three cameras: "客厅" (online, SD card), "门口" (online, needs a forced firmware
 * upgrade: upgradeStatus 1, upgradeType 2) and "卧室" (offline, no SD card).</li>
 * <li>Cameras keep their dps; publishDps changes them and reports the change to every registered IDevListener of
 * the camera (onDpUpdate with the JSON of the changed dps). Formatting (dp 111) reports progress on dp 117 and
 * empties dp 109; turning dp 105 (sleep) on/off is reported as published.</li>
 * <li>OTA: getOtaInfo reports the camera's state; startOta steps 2 (upgrading), progress 10..100 one second apart,
 * then success and the camera's firmware is current.</li>
 * <li>Cloud storage is never bought (status 10001); the purchase service answers UNPAID.</li>
 * </ul>
 */
public final class TuyaStandInCloud {
    public static final String DEFAULT_HOME = "myhome";
    public static final int CLOUD_NOT_BOUGHT = 10001;
    public static final String ADDED_CAMERA_NAME = "智能摄像机";

    private static final Object LOCK = new Object();
    private static final Map<String, Account> ACCOUNTS = new HashMap<>();
    private static final Map<String, Camera> CAMERAS = new LinkedHashMap<>();
    private static final Map<String, Long> TOKENS = new HashMap<>();
    private static final List<Object[]> DEV_LISTENERS = new ArrayList<>();
    private static final List<Object[]> OTA_LISTENERS = new ArrayList<>();
    private static final Map<Long, List<ITuyaHomeStatusListener>> HOME_LISTENERS = new HashMap<>();
    private static Account current;
    private static long nextHomeId = 30001;
    private static int nextCamera = 1;
    private static long nextId = 1;

    private TuyaStandInCloud() {
    }

    static final class Account {
        String uid;
        String password;
        User user;
        final List<HomeBean> homes = new ArrayList<>();
        final List<DeviceAlarmNotDisturbVO> dnd = new ArrayList<>();
        boolean dndOn;
    }

    /** A camera of the cloud. */
    public static final class Camera {
        final String devId;
        String name;
        boolean online;
        long homeId;
        final Map<String, Object> dps = new LinkedHashMap<>();
        int upgradeStatus;
        int upgradeType;
        int firmware = 1;
        final List<CameraMessageBean> messages = new ArrayList<>();
        final Map<String, ArrayList<Timer>> timers = new HashMap<>();

        Camera(String devId) {
            this.devId = devId;
        }
    }

    // ---------------------------------------------------------------- accounts

    /** The password the cloud expects for a uid: lower-case MD5 hex of the uid, characters 8..23. */
    static String passwordOf(String uid) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            StringBuilder hex = new StringBuilder();
            for (byte b : md.digest(uid.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format(Locale.ROOT, "%02x", b & 0xff));
            }
            return hex.substring(8, 24);
        } catch (Exception e) {
            return "";
        }
    }

    /** Signs in (registering a new uid); returns null on success or {code, message}. */
    public static String[] login(String countryCode, String uid, String password) {
        synchronized (LOCK) {
            if (uid == null || uid.isEmpty()) return new String[]{"USER_NAME_IS_EMPTY", "用户名为空"};
            if (password == null || !password.equals(passwordOf(uid))) {
                return new String[]{"USER_PASSWD_WRONG", "用户名或密码错误"};
            }
            Account account = ACCOUNTS.get(uid);
            if (account == null) {
                account = register(uid, password);
            }
            current = account;
            return null;
        }
    }

    private static Account register(String uid, String password) {
        Account a = new Account();
        a.uid = uid;
        a.password = password;
        a.user = new User();
        a.user.setUid("ay" + Math.abs((long) uid.hashCode()));
        a.user.setNickName(uid);
        ACCOUNTS.put(uid, a);
        HomeBean home = newHome(a, DEFAULT_HOME);
        Camera living = addCamera(home, "客厅", true, true);
        living.messages.add(message(living, 3600, "移动侦测", "检测到画面变化"));
        living.messages.add(message(living, 5 * 3600, "声音侦测", "检测到声音"));
        living.messages.add(message(living, 26 * 3600, "移动侦测", "检测到画面变化"));
        Camera door = addCamera(home, "门口", true, true);
        door.upgradeStatus = 1;
        door.upgradeType = 2;
        door.messages.add(message(door, 2 * 3600, "移动侦测", "检测到画面变化"));
        addCamera(home, "卧室", false, false);
        return a;
    }

    private static HomeBean newHome(Account a, String name) {
        HomeBean home = new HomeBean();
        home.setHomeId(nextHomeId++);
        home.setName(name);
        home.setDeviceList(new ArrayList<>());
        a.homes.add(home);
        return home;
    }

    private static Camera addCamera(HomeBean home, String name, boolean online, boolean sdCard) {
        Camera c = new Camera(String.format(Locale.ROOT, "6c%06dstandin", nextCamera++));
        c.name = name;
        c.online = online;
        c.homeId = home.getHomeId();
        c.dps.put("101", true);      // status light
        c.dps.put("103", false);     // flip
        c.dps.put("104", true);      // time watermark
        c.dps.put("105", false);     // sleep / private mode
        c.dps.put("106", "1");       // motion sensitivity
        c.dps.put("108", "0");       // night vision auto
        c.dps.put("109", sdCard ? "30433280|8388608|22044672" : "0|0|0");
        c.dps.put("110", sdCard ? 1 : 5); // SD card: 1 normal, 5 none
        c.dps.put("115", "");        // motion alarm
        c.dps.put("116", false);     // PTZ stop
        c.dps.put("117", 0);         // format progress
        c.dps.put("119", "0");       // PTZ direction
        c.dps.put("134", true);      // motion alarm on
        c.dps.put("151", "1");       // record mode: event
        c.dps.put("161", true);
        c.dps.put("231", true);
        CAMERAS.put(c.devId, c);
        return c;
    }

    private static CameraMessageBean message(Camera c, int secondsAgo, String type, String content) {
        CameraMessageBean m = new CameraMessageBean();
        m.setTime(System.currentTimeMillis() / 1000 - secondsAgo);
        m.setMsgTypeContent(type);
        m.setMsgContent(c.name + "：" + content);
        m.setMsgSrcId(c.devId);
        m.setAttachPics("https://snapshot.standin.invalid/" + c.devId + "/" + (nextId++) + ".jpg@standinkey");
        return m;
    }

    public static boolean isLogin() {
        synchronized (LOCK) {
            return current != null;
        }
    }

    public static User user() {
        synchronized (LOCK) {
            return current == null ? null : current.user;
        }
    }

    public static void logout() {
        synchronized (LOCK) {
            current = null;
        }
    }

    public static boolean setNickName(String name) {
        synchronized (LOCK) {
            if (current == null) return false;
            current.user.setNickName(name);
            return true;
        }
    }

    // ---------------------------------------------------------------- homes and devices

    /** The signed-in user's homes (copies), or null when nobody is signed in. */
    public static List<HomeBean> homes() {
        synchronized (LOCK) {
            if (current == null) return null;
            List<HomeBean> list = new ArrayList<>();
            for (HomeBean h : current.homes) list.add(copy(h));
            return list;
        }
    }

    public static HomeBean createHome(String name) {
        synchronized (LOCK) {
            if (current == null) return null;
            return copy(newHome(current, name));
        }
    }

    /** One home of the signed-in user with its cameras as now (copy), or null. */
    public static HomeBean home(long homeId) {
        synchronized (LOCK) {
            HomeBean h = ownHome(homeId);
            return h == null ? null : copy(h);
        }
    }

    private static HomeBean ownHome(long homeId) {
        if (current == null) return null;
        for (HomeBean h : current.homes) {
            if (h.getHomeId() == homeId) return h;
        }
        return null;
    }

    private static HomeBean copy(HomeBean h) {
        HomeBean c = new HomeBean();
        c.setHomeId(h.getHomeId());
        c.setName(h.getName());
        List<DeviceBean> devices = new ArrayList<>();
        for (Camera cam : CAMERAS.values()) {
            if (cam.homeId == h.getHomeId()) devices.add(beanOf(cam));
        }
        c.setDeviceList(devices);
        return c;
    }

    private static DeviceBean beanOf(Camera c) {
        DeviceBean b = new DeviceBean();
        b.setDevId(c.devId);
        b.setName(c.name);
        b.setIsOnline(c.online);
        b.setDps(new LinkedHashMap<>(c.dps));
        return b;
    }

    /** A camera of the signed-in user, or null. Callers hold no lock; the result is the live object. */
    public static Camera camera(String devId) {
        synchronized (LOCK) {
            if (devId == null || current == null) return null;
            Camera c = CAMERAS.get(devId);
            return c != null && ownHome(c.homeId) != null ? c : null;
        }
    }

    /** The signed-in user's camera as a device bean (copy), or null. */
    public static DeviceBean deviceBean(String devId) {
        Camera c = camera(devId);
        synchronized (LOCK) {
            return c == null ? null : beanOf(c);
        }
    }

    public static boolean isOnline(String devId) {
        Camera c = camera(devId);
        return c != null && c.online;
    }

    public static boolean hasSdCard(String devId) {
        Object sd = dp(devId, "110");
        return sd instanceof Integer && ((Integer) sd == 1 || (Integer) sd == 3);
    }

    public static Object dp(String devId, String dpId) {
        Camera c = camera(devId);
        synchronized (LOCK) {
            return c == null ? null : c.dps.get(dpId);
        }
    }

    /**
     * Publishes dps (a JSON object of dp id to value) to an online camera: returns null on success or {code, msg};
     * the change is then reported to the camera's listeners, and the camera acts on it (format, ...).
     */
    public static String[] publish(String devId, String dpsJson) {
        Camera c = camera(devId);
        if (c == null) return new String[]{TuyaStandIn.NOT_FOUND, TuyaStandIn.NOT_FOUND_MSG};
        if (!c.online) return new String[]{TuyaStandIn.OFFLINE, TuyaStandIn.OFFLINE_MSG};
        Map<String, Object> changed = new LinkedHashMap<>();
        try {
            JSONObject json = new JSONObject(dpsJson);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object v = json.get(key);
                changed.put(key, v == JSONObject.NULL ? null : v);
            }
        } catch (JSONException | NullPointerException e) {
            return new String[]{"DPS_FORMAT_ERROR", "dps 格式错误"};
        }
        synchronized (LOCK) {
            c.dps.putAll(changed);
        }
        report(devId, changed, 50);
        if (Boolean.TRUE.equals(changed.get("111"))) format(c);
        return null;
    }

    private static void format(Camera c) {
        int[] steps = {10, 40, 70, 100};
        for (int i = 0; i < steps.length; i++) {
            Map<String, Object> dp = new LinkedHashMap<>();
            dp.put("117", steps[i]);
            if (steps[i] == 100) {
                String total;
                synchronized (LOCK) {
                    total = String.valueOf(c.dps.get("109")).split("\\|")[0];
                    c.dps.put("109", total + "|0|" + total);
                    c.dps.put("111", false);
                }
            }
            synchronized (LOCK) {
                c.dps.put("117", steps[i]);
            }
            report(c.devId, dp, 500L * (i + 1));
        }
    }

    /** Reports dps to every listener of the camera after delayMs on the main thread. */
    static void report(String devId, Map<String, Object> dps, long delayMs) {
        String json = new JSONObject(dps).toString();
        TuyaStandIn.postDelayed(() -> {
            for (IDevListener l : devListeners(devId)) l.onDpUpdate(devId, json);
        }, delayMs);
    }

    public static void setDevListener(Object owner, String devId, IDevListener listener) {
        synchronized (LOCK) {
            removeOwner(DEV_LISTENERS, owner);
            if (listener != null) DEV_LISTENERS.add(new Object[]{owner, devId, listener});
        }
    }

    private static List<IDevListener> devListeners(String devId) {
        List<IDevListener> list = new ArrayList<>();
        synchronized (LOCK) {
            for (Object[] e : DEV_LISTENERS) {
                if (e[1] != null && e[1].equals(devId)) list.add((IDevListener) e[2]);
            }
        }
        return list;
    }

    private static void removeOwner(List<Object[]> list, Object owner) {
        list.removeIf(e -> e[0] == owner);
    }

    public static String[] rename(String devId, String name) {
        Camera c = camera(devId);
        if (c == null) return new String[]{TuyaStandIn.NOT_FOUND, TuyaStandIn.NOT_FOUND_MSG};
        if (name == null || name.trim().isEmpty()) return new String[]{"NAME_IS_EMPTY", "名称不能为空"};
        synchronized (LOCK) {
            c.name = name;
        }
        TuyaStandIn.post(() -> {
            for (IDevListener l : devListeners(devId)) l.onDevInfoUpdate(devId);
        });
        return null;
    }

    public static String[] remove(String devId) {
        Camera c = camera(devId);
        if (c == null) return new String[]{TuyaStandIn.NOT_FOUND, TuyaStandIn.NOT_FOUND_MSG};
        long homeId;
        synchronized (LOCK) {
            CAMERAS.remove(devId);
            homeId = c.homeId;
        }
        TuyaStandIn.post(() -> {
            for (IDevListener l : devListeners(devId)) l.onRemoved(devId);
            for (ITuyaHomeStatusListener l : homeListeners(homeId)) l.onDeviceRemoved(devId);
        });
        return null;
    }

    public static void addHomeListener(long homeId, ITuyaHomeStatusListener listener) {
        if (listener == null) return;
        synchronized (LOCK) {
            HOME_LISTENERS.computeIfAbsent(homeId, k -> new ArrayList<>()).add(listener);
        }
    }

    public static void removeHomeListener(long homeId, ITuyaHomeStatusListener listener) {
        synchronized (LOCK) {
            List<ITuyaHomeStatusListener> list = HOME_LISTENERS.get(homeId);
            if (list != null) list.remove(listener);
        }
    }

    private static List<ITuyaHomeStatusListener> homeListeners(long homeId) {
        synchronized (LOCK) {
            List<ITuyaHomeStatusListener> list = HOME_LISTENERS.get(homeId);
            return list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
    }

    // ---------------------------------------------------------------- OTA

    /** The camera's firmware state, or null when the camera is unknown. */
    public static List<UpgradeInfoBean> otaInfo(String devId) {
        Camera c = camera(devId);
        if (c == null) return null;
        UpgradeInfoBean bean = new UpgradeInfoBean();
        synchronized (LOCK) {
            bean.setType(0);
            bean.setUpgradeStatus(c.upgradeStatus);
            bean.setUpgradeType(c.upgradeType);
        }
        List<UpgradeInfoBean> list = new ArrayList<>();
        list.add(bean);
        return list;
    }

    public static void setOtaListener(Object owner, String devId, IOtaListener listener) {
        synchronized (LOCK) {
            removeOwner(OTA_LISTENERS, owner);
            if (listener != null) OTA_LISTENERS.add(new Object[]{owner, devId, listener});
        }
    }

    private static List<IOtaListener> otaListeners(String devId) {
        List<IOtaListener> list = new ArrayList<>();
        synchronized (LOCK) {
            for (Object[] e : OTA_LISTENERS) {
                if (e[1] != null && e[1].equals(devId)) list.add((IOtaListener) e[2]);
            }
        }
        return list;
    }

    /**
     * Starts the camera's upgrade: status 2, progress 10..100 one second apart, then success. An upgrade already
     * running goes on (new listeners get its next steps); a camera without new firmware fails.
     */
    public static void startOta(String devId) {
        Camera c = camera(devId);
        if (c == null) {
            TuyaStandIn.post(() -> {
                for (IOtaListener l : otaListeners(devId)) l.onFailure(0, TuyaStandIn.NOT_FOUND, TuyaStandIn.NOT_FOUND_MSG);
            });
            return;
        }
        synchronized (LOCK) {
            if (c.upgradeStatus == 2) return;
            if (c.upgradeStatus != 1) {
                TuyaStandIn.post(() -> {
                    for (IOtaListener l : otaListeners(devId)) l.onFailure(0, "NO_NEW_FIRMWARE", "已是最新固件");
                });
                return;
            }
            c.upgradeStatus = 2;
        }
        TuyaStandIn.post(() -> {
            for (IOtaListener l : otaListeners(devId)) l.onStatusChanged(2, 0);
        });
        int[] steps = {10, 30, 50, 70, 90, 100};
        for (int i = 0; i < steps.length; i++) {
            int p = steps[i];
            TuyaStandIn.postDelayed(() -> {
                for (IOtaListener l : otaListeners(devId)) l.onProgress(0, p);
            }, 1000L * (i + 1));
        }
        TuyaStandIn.postDelayed(() -> {
            synchronized (LOCK) {
                c.upgradeStatus = 0;
                c.upgradeType = 0;
                c.firmware++;
            }
            for (IOtaListener l : otaListeners(devId)) {
                l.onStatusChanged(0, 0);
                l.onSuccess(0);
            }
        }, 1000L * (steps.length + 1));
    }

    public static String firmwareVersion(String devId) {
        Camera c = camera(devId);
        return c == null ? null : "1." + c.firmware + ".0";
    }

    // ---------------------------------------------------------------- SD-card recordings

    /** {"dataDays":[..]}: days of the month with recordings (today and the two days before), SD card only. */
    public static String recordDays(String devId, int year, int month) {
        List<String> days = new ArrayList<>();
        if (hasSdCard(devId)) {
            for (int back = 2; back >= 0; back--) {
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DAY_OF_MONTH, -back);
                if (cal.get(Calendar.YEAR) == year && cal.get(Calendar.MONTH) + 1 == month) {
                    days.add(String.format(Locale.ROOT, "%02d", cal.get(Calendar.DAY_OF_MONTH)));
                }
            }
        }
        StringBuilder sb = new StringBuilder("{\"dataDays\":[");
        for (int i = 0; i < days.size(); i++) sb.append(i == 0 ? "" : ",").append('"').append(days.get(i)).append('"');
        return sb.append("]}").toString();
    }

    /** {"count":n,"items":[{"startTime":s,"endTime":e},..]} (seconds) for one day of recordings. */
    public static String recordSlices(String devId, int year, int month, int day) {
        List<long[]> items = new ArrayList<>();
        String days = recordDays(devId, year, month);
        if (days.contains(String.format(Locale.ROOT, "\"%02d\"", day))) {
            Calendar today = Calendar.getInstance();
            boolean isToday = today.get(Calendar.YEAR) == year && today.get(Calendar.MONTH) + 1 == month
                    && today.get(Calendar.DAY_OF_MONTH) == day;
            if (isToday) {
                long now = System.currentTimeMillis() / 1000;
                items.add(new long[]{now - 3 * 3600, now - 3 * 3600 + 600});
                items.add(new long[]{now - 3600, now - 3600 + 900});
            } else {
                Calendar cal = Calendar.getInstance();
                cal.clear();
                cal.set(year, month - 1, day);
                long start = cal.getTimeInMillis() / 1000;
                items.add(new long[]{start + 8 * 3600, start + 8 * 3600 + 600});
                items.add(new long[]{start + 12 * 3600 + 1800, start + 12 * 3600 + 2700});
                items.add(new long[]{start + 20 * 3600, start + 20 * 3600 + 300});
            }
        }
        StringBuilder sb = new StringBuilder("{\"count\":").append(items.size()).append(",\"items\":[");
        for (int i = 0; i < items.size(); i++) {
            sb.append(i == 0 ? "" : ",").append("{\"startTime\":").append(items.get(i)[0])
                    .append(",\"endTime\":").append(items.get(i)[1]).append('}');
        }
        return sb.append("]}").toString();
    }

    // ---------------------------------------------------------------- alarm messages

    /** Alarm messages of the camera between the times (seconds), newest first. */
    public static List<CameraMessageBean> messages(String devId, long startTime, long endTime, int offset, int limit) {
        Camera c = camera(devId);
        List<CameraMessageBean> list = new ArrayList<>();
        if (c == null) return null;
        synchronized (LOCK) {
            for (CameraMessageBean m : c.messages) {
                if (m.getTime() >= startTime && m.getTime() <= endTime) list.add(m);
            }
        }
        list.sort((a, b) -> Long.compare(b.getTime(), a.getTime()));
        int from = Math.min(Math.max(offset, 0), list.size());
        int to = limit <= 0 ? list.size() : Math.min(list.size(), from + limit);
        return new ArrayList<>(list.subList(from, to));
    }

    // ---------------------------------------------------------------- do-not-disturb and timers

    public static ArrayList<DeviceAlarmNotDisturbVO> dndList() {
        synchronized (LOCK) {
            return current == null ? null : new ArrayList<>(current.dnd);
        }
    }

    public static Long addDnd(String devIds) {
        synchronized (LOCK) {
            if (current == null) return null;
            DeviceAlarmNotDisturbVO vo = new DeviceAlarmNotDisturbVO();
            vo.setId(nextId++);
            vo.setDevIds(devIds);
            current.dnd.add(vo);
            return vo.getId();
        }
    }

    public static boolean removeDnd(long id) {
        synchronized (LOCK) {
            return current != null && current.dnd.removeIf(vo -> vo.getId() == id);
        }
    }

    public static Boolean dndSetting() {
        synchronized (LOCK) {
            return current == null ? null : current.dndOn;
        }
    }

    public static boolean setDndSetting(boolean on) {
        synchronized (LOCK) {
            if (current == null) return false;
            current.dndOn = on;
            return true;
        }
    }

    /** The camera's timers of a task (copies), or null when the camera is unknown. */
    public static ArrayList<Timer> timers(String devId, String task) {
        Camera c = camera(devId);
        if (c == null) return null;
        ArrayList<Timer> list = new ArrayList<>();
        synchronized (LOCK) {
            ArrayList<Timer> timers = c.timers.get(task);
            if (timers != null) {
                for (Timer t : timers) {
                    Timer copy = new Timer();
                    copy.setRemark(t.getRemark());
                    copy.setTime(t.getTime());
                    copy.setStatus(t.getStatus());
                    list.add(copy);
                }
            }
        }
        return list;
    }

    /** Adds a timer; actions is {"dps":{..},"time":"HH:mm"}. Returns null on success or {code, msg}. */
    public static String[] addTimer(String devId, String task, String alias, String actions, int status) {
        Camera c = camera(devId);
        if (c == null) return new String[]{TuyaStandIn.NOT_FOUND, TuyaStandIn.NOT_FOUND_MSG};
        String time;
        try {
            time = new JSONObject(actions).getString("time");
        } catch (JSONException | NullPointerException e) {
            return new String[]{"TIMER_FORMAT_ERROR", "定时格式错误"};
        }
        Timer t = new Timer();
        t.setRemark(alias);
        t.setTime(time);
        t.setStatus(status);
        synchronized (LOCK) {
            c.timers.computeIfAbsent(task, k -> new ArrayList<>()).add(t);
        }
        return null;
    }

    /** open / close (status 1 / 0) or delete every timer of the task. */
    public static String[] updateTimers(String devId, String task, Integer status) {
        Camera c = camera(devId);
        if (c == null) return new String[]{TuyaStandIn.NOT_FOUND, TuyaStandIn.NOT_FOUND_MSG};
        synchronized (LOCK) {
            if (status == null) {
                c.timers.remove(task);
            } else {
                ArrayList<Timer> timers = c.timers.get(task);
                if (timers != null) for (Timer t : timers) t.setStatus(status);
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- pairing

    public static String newToken(long homeId) {
        synchronized (LOCK) {
            if (ownHome(homeId) == null) return null;
            String token = String.format(Locale.ROOT, "AY%08d", nextId++);
            TOKENS.put(token, homeId);
            return token;
        }
    }

    public static boolean isToken(String token) {
        synchronized (LOCK) {
            return token != null && TOKENS.containsKey(token);
        }
    }

    /** A camera that scanned the token's QR code joins the token's home; returns its bean or null. */
    public static DeviceBean bindCamera(String token) {
        Camera c;
        long homeId;
        synchronized (LOCK) {
            Long id = TOKENS.remove(token);
            HomeBean home = id == null ? null : ownHome(id);
            if (home == null) return null;
            homeId = id;
            c = addCamera(home, ADDED_CAMERA_NAME, true, true);
        }
        String devId = c.devId;
        for (ITuyaHomeStatusListener l : homeListeners(homeId)) l.onDeviceAdded(devId);
        return deviceBean(devId);
    }
}
