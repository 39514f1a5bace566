package com.selsarix.tvpi.videocall;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selsarix.tvpi.AppRunner;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.library.data.user.UserInfoCenter;
import com.selsarix.tvpi.library.network.okhttp.HttpConfig;
import com.selsarix.tvpi.module.login.SelsarixLoginActivity;
import com.selsarix.videocall.roomcontrol.RoomManager;
import com.selsarix.videocall.rtm.RtmManager;
import com.selsarix.videocall.rtm.service.RtmService;
import com.wellaren.videocall.util.FriendUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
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
        UserInfoCenter.getInstance().clearUserInfo();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        bindMessageService();
    }

    @Override
    public void close() {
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

    /** Signs the demo user in on the login page (account + password) and waits until the page closes. */
    void signIn() throws Exception {
        Intent intent = new Intent().putExtra(SelsarixLoginActivity.IN_CAPTCHA_KEY, false);
        intent.setClassName(app, SelsarixLoginActivity.class.getName());
        ActivityController<SelsarixLoginActivity> login = Robolectric.buildActivity(SelsarixLoginActivity.class, intent).setup();
        SelsarixLoginActivity page = login.get();
        ((EditText) page.findViewById(R.id.login_account_edit)).setText("tvpi_demo");
        ((EditText) page.findViewById(R.id.login_pwd_edt)).setText("tvpi123");
        page.findViewById(R.id.login_tv_login).performClick();
        waitFor("sign-in with the message service up", () -> page.isFinishing() && RtmRelay.isOnline(ME_OPEN_ID));
        login.pause().stop().destroy();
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
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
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
        Intent i;
        while ((i = nextStarted()) != null) {
            if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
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
