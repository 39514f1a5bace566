package com.selsarix.tvpi.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selsarix.tvpi.AppRunner;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.library.data.user.SelsarixUserInfo;
import com.selsarix.tvpi.library.data.user.UserInfoCenter;
import com.selsarix.tvpi.library.network.okhttp.HttpConfig;
import com.selsarix.tvpi.module.mine.MineFragment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.robolectric.Robolectric;
import standin.backend.BackendServer;

/** The backend stand-in on 127.0.0.1 for one test, with its data object at hand; the way in from the launcher. */
final class AccountStandIn implements AutoCloseable {
    final JsonObject data;
    final BackendServer server;

    AccountStandIn() throws IOException {
        data = BackendServer.readData(BackendServer.defaultDataFile());
        server = new BackendServer(data).start(0);
        System.setProperty(HttpConfig.BASE_URL_PROPERTY, server.baseUrl());
    }

    @Override
    public void close() {
        System.clearProperty(HttpConfig.BASE_URL_PROPERTY);
        server.stop();
    }

    /** The demo user of the data file. */
    JsonObject demoUser() {
        return data.getAsJsonObject("account").getAsJsonArray("users").get(0).getAsJsonObject();
    }

    /** What the stand-in keeps under account_state.name (captchas, sms_outbox, tokens ...). */
    JsonObject state(String name) {
        JsonObject s = data.has("account_state") ? data.getAsJsonObject("account_state") : new JsonObject();
        return s.has(name) ? s.getAsJsonObject(name) : new JsonObject();
    }

    /** Signs the demo user in on the stand-in and stores the user as the login screen does; returns the token. */
    String signInDemoUser() throws IOException {
        JsonObject login = post("/api/login/account", "{\"account\":\"tvpi_demo\",\"password\":\"tvpi123\"}");
        String token = login.get("data").getAsString();
        JsonObject info = post("/api/user/info", "{\"access_token\":\"" + token + "\"}");
        UserInfoCenter.getInstance().saveAccessToken(token);
        UserInfoCenter.getInstance().saveSelsarixUserInfo(
                new com.google.gson.Gson().fromJson(info.get("data"), SelsarixUserInfo.class));
        return token;
    }

    JsonObject post(String path, String json) throws IOException {
        Request request = new Request.Builder().url(server.baseUrl() + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** The text of the toast shown last (the app's toasts carry their text in a custom view). */
    static String latestToast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() == null) {
            return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        }
        return String.join("", com.selsarix.tvpi.AppRunner.texts(toast.getView()));
    }

    /** The launcher's mine tab, opened by its tab button. */
    static MineFragment openMineTab(Activity home) {
        home.findViewById(R.id.ll_mine).performClick();
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                return (MineFragment) f;
            }
        }
        throw new AssertionError("no mine tab");
    }

    /** From the launcher: the mine tab, a tap on its row rowId, and the screen that tap starts. */
    static <T extends Activity> T startFromMineTab(int rowId, Class<T> screen) throws Exception {
        Activity home = AppRunner.start("", "").get();
        openMineTab(home).getView().findViewById(rowId).performClick();
        return follow(home, screen);
    }

    /** The screen the last tap on from started (it must be screen), built from that intent. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Runs the main looper until the condition holds (network answers arrive from other threads). */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " (last toast: " + latestToast() + ")");
            }
            Thread.sleep(20);
        }
    }
}
