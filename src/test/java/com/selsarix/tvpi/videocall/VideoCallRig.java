package com.selsarix.tvpi.videocall;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selsarix.tvpi.AppRunner;
import com.selsarix.tvpi.home.HomeActivity;
import com.selsarix.tvpi.library.data.user.UserInfoCenter;
import com.selsarix.tvpi.library.network.okhttp.HttpConfig;
import com.selsarix.tvpi.module.login.SelsarixLoginActivity;
import com.selsarix.tvpi.module.mine.MineFragment;
import com.selsarix.videocall.roomcontrol.RoomManager;
import com.selsarix.videocall.rtm.RtmManager;
import com.selsarix.videocall.rtm.service.RtmService;
import com.wellaren.videocall.util.FriendUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.agora.rtc2.RtcRelay;
import io.agora.rtm.RtmRelay;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import standin.backend.BackendServer;

/**
 * One test's world: the backend stand-in on 127.0.0.1 (fresh copy of the data file), empty RTM/RTC
 * relays, and the message service bound the way the Android host binds it for the app.
 */
final class VideoCallRig implements AutoCloseable {
    static final String ME_OPEN_ID = "yx-100001";
    static final long ME_ID = 100001;

    final JsonObject data;
    final BackendServer server;
    final Application app;

    VideoCallRig() throws Exception {
        app = RuntimeEnvironment.getApplication();
        data = BackendServer.readData(BackendServer.defaultDataFile());
        server = new BackendServer(data).start(0);
        System.setProperty(HttpConfig.BASE_URL_PROPERTY, server.baseUrl());
        RtmRelay.reset();
        RtcRelay.reset();
        RoomManager.instance().loginOut();
        FriendUtil.foundFirstFriend = false;
        com.wellaren.videocall.util.ContactsCache.getInstance().setContactsList(new ArrayList<>());
        UserInfoCenter.getInstance().clearUserInfo();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The app's start-up outside this feature (the main screen) sets the display metrics the
        // call layouts size their tiles with; nothing in MyApplication does it.
        com.selsarix.tvpi.library.utils.ScreenUtils2.instance(app);
        bindMessageService();
    }

    private Activity host;
    private ActivityController<HomeActivity> home;

    /**
     * A screen of the host app, the context the list screens are started from: nothing in the app
     * opens ContactsListActivity or HomeMonitorListActivity, so a test starts them by their start().
     */
    Activity host() {
        if (host == null) {
            host = Robolectric.buildActivity(Activity.class).setup().get();
        }
        return host;
    }

    /** The app has opened the login page (sign in again). */
    void assertLoginPageOpened() {
        if (nextStarted(SelsarixLoginActivity.class) == null) {
            throw new AssertionError("the login page was not opened");
        }
    }

    @Override
    public void close() {
        if (home != null) {
            home.pause().stop().destroy();
        }
        RoomManager.instance().loginOut();
        RtmRelay.reset();
        RtcRelay.reset();
        System.clearProperty(HttpConfig.BASE_URL_PROPERTY);
        server.stop();
    }

    /**
     * The host starts the RTM service (action selsarix.intent.action.VIDEOCALL_RTM) and hands its binder
     * to whoever binds it; the app's RtmManager then binds as it does at start-up.
     */
    private void bindMessageService() {
        Intent intent = new Intent("selsarix.intent.action.VIDEOCALL_RTM").setPackage(app.getPackageName());
        RtmService service = Robolectric.buildService(RtmService.class, intent).create().get();
        IBinder binder = service.onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, RtmService.class), binder);
        RtmManager.instance().startService(false, app);
        idle();
    }

    /**
     * Signs the demo user in as a user does from the launcher: HomeActivity, the mine tab, its user
     * row (the login page in SMS-code mode), "other login" (account + password); then waits until the
     * page closes, which it does once the message service reports the RTM login.
     */
    void signIn() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.get().findViewById(com.selsarix.tvpi.R.id.ll_mine).performClick();
        MineFragment mine = null;
        for (Fragment f : home.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                mine = (MineFragment) f;
            }
        }
        mine.getView().findViewById(com.selsarix.tvpi.R.id.mine_user_ll).performClick();
        ActivityController<SelsarixLoginActivity> login = launch(nextStarted(SelsarixLoginActivity.class), SelsarixLoginActivity.class);
        SelsarixLoginActivity page = login.get();
        page.findViewById(com.selsarix.tvpi.R.id.login_tv_other_login).performClick();
        ((EditText) page.findViewById(com.selsarix.tvpi.R.id.login_account_edit)).setText("tvpi_demo");
        ((EditText) page.findViewById(com.selsarix.tvpi.R.id.login_pwd_edt)).setText("tvpi123");
        page.findViewById(com.selsarix.tvpi.R.id.login_tv_login).performClick();
        waitFor("sign-in with the message service up", () -> page.isFinishing() && RtmRelay.isOnline(ME_OPEN_ID));
        // sign-in's last backend call: the user info fetched again once the app's version is reported
        waitFor("version info held", () -> {
            com.selsarix.tvpi.library.data.user.AgoraUserInfo held = new com.google.gson.Gson().fromJson(
                    com.selsarix.tvpi.library.data.user.UserInfoPreferences.getAgoraUserInfoJson(),
                    com.selsarix.tvpi.library.data.user.AgoraUserInfo.class);
            return held != null && held.extData != null && held.extData.contains("\"type\":\"android\"");
        });
        login.pause().stop().destroy();
        waitForContactsCached();
    }

    /** Sign-in ends with a look at the contacts (a TV's first request), which the app keeps for the call pages. */
    private void waitForContactsCached() throws InterruptedException {
        waitFor("contacts kept", () -> !com.wellaren.videocall.network.ServiceLocator
                .get(com.wellaren.videocall.network.api.ApiService.class).getContactsListFromSp().isEmpty());
    }

    // ---- data

    JsonArray relations() {
        return data.getAsJsonObject("videocall").getAsJsonArray("relations");
    }

    /** The relation between two account ids, or null. */
    JsonObject relation(long a, long b) {
        synchronized (data) {
            for (JsonElement e : relations()) {
                JsonObject r = e.getAsJsonObject();
                long from = r.get("from").getAsLong();
                long to = r.get("to").getAsLong();
                if ((from == a && to == b) || (from == b && to == a)) {
                    return r;
                }
            }
            return null;
        }
    }

    /** The demo user's video-call identity in the backend's data. */
    JsonObject demoAgora() {
        synchronized (data) {
            return data.getAsJsonObject("account").getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("agora").deepCopy();
        }
    }

    /** How many RTM tokens the backend has handed out. */
    int rtmTokensIssued() {
        synchronized (data) {
            JsonObject s = data.has("account_state") ? data.getAsJsonObject("account_state") : new JsonObject();
            return s.has("rtm_tokens") ? s.getAsJsonObject("rtm_tokens").size() : 0;
        }
    }

    void addRelation(long from, long to, String state, String remarkTo, boolean first) {
        synchronized (data) {
            JsonObject r = new JsonObject();
            r.addProperty("from", from);
            r.addProperty("to", to);
            r.addProperty("state", state);
            r.addProperty("remark_from", "");
            r.addProperty("remark_to", remarkTo);
            r.addProperty("first", first);
            relations().add(r);
        }
    }

    JsonObject videocallState() {
        synchronized (data) {
            return data.has("videocall_state") ? data.getAsJsonObject("videocall_state").deepCopy() : new JsonObject();
        }
    }

    /** A call to the backend stand-in as another party (a stand-in TV signs with its device token). */
    JsonObject post(String path, String json) throws IOException {
        Request request = new Request.Builder().url(server.baseUrl() + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    // ---- screens

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (answers arrive from other threads). */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        com.selsarix.tvpi.AppRunner.waitFor(what, 10000, condition);
    }

    /** Starts the activity the intent names, as the host does, and runs it to the resumed state. */
    static <T extends Activity> ActivityController<T> launch(Intent intent, Class<T> type) {
        if (intent == null) {
            throw new AssertionError("no activity started, expected " + type.getSimpleName());
        }
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName() + ", expected " + type.getName());
        }
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The next activity started by anyone in the app. */
    Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The next started activity of that class (others started on the way are skipped). */
    Intent nextStarted(Class<?> type) {
        return nextStarted(type.getName());
    }

    Intent nextStarted(String className) {
        Intent i;
        while ((i = nextStarted()) != null) {
            if (i.getComponent() != null && className.equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    /** Lays the list out in a phone-sized box and returns the texts of its rows, in order. */
    static List<List<String>> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(AppRunner.texts(list.getChildAt(i)));
        }
        return out;
    }

    /** A finger pulling the list down from its top, on the page's pull-to-refresh layout (SpringView). */
    static void pullDown(View spring) {
        spring.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        spring.layout(0, 0, 1080, 1500);
        long t = SystemClock.uptimeMillis();
        spring.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 100, 0));
        for (int y = 150; y <= 1000; y += 50) {
            spring.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 500, y, 0));
        }
        spring.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 500, 1000, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
    }

    /** The row view at the adapter position (after rows()). */
    static View row(RecyclerView list, int position) {
        rows(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new AssertionError("no row " + position);
        }
        return holder.itemView;
    }

    static String latestToast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return String.join("", AppRunner.texts(toast.getView()));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static List<String> texts(View root) {
        return AppRunner.texts(root);
    }

    static boolean visible(ViewGroup root, String text) {
        return AppRunner.texts(root).contains(text);
    }
}
