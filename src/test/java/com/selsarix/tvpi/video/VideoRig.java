package com.selsarix.tvpi.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selsarix.tvpi.AppRunner;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.tvstation.StationResp;
import com.selsarix.tvpi.home.HomeActivity;
import com.selsarix.tvpi.library.data.user.SelsarixUserInfo;
import com.selsarix.tvpi.library.data.user.UserInfoCenter;
import com.selsarix.tvpi.library.network.okhttp.HttpConfig;
import com.selsarix.tvpi.module.live.stationlist.StationListAdapter;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import standin.backend.BackendServer;

/**
 * The stand-ins of the video tests on 127.0.0.1: the backend (video, live, VIP data and the media
 * files), Wi-Fi, and Robolectric's media player fed from the served files: a stream is playable
 * when the backend serves it, and it lasts as long as the served WAV says. The app starts from its
 * launcher (HomeActivity, which also starts the React Native extractor host); the screens the user
 * opens from there are built from the intents they started.
 */
final class VideoRig implements AutoCloseable {
    final JsonObject data;
    final BackendServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private final Map<Activity, ActivityController<?>> parents = new HashMap<>();

    VideoRig() throws Exception {
        data = BackendServer.readData(BackendServer.defaultDataFile());
        server = new BackendServer(data).start(0);
        System.setProperty(HttpConfig.BASE_URL_PROPERTY, server.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // the user has let the app draw over other apps (HomeActivity asks on its first start)
        ShadowSettings.setCanDrawOverlays(true);
        ShadowMediaPlayer.setMediaInfoProvider(VideoRig::probe);
    }

    @Override
    public void close() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<?> c = controllers.get(i);
            try {
                c.pause().stop();
            } catch (Exception ignored) {
                // already in the background
            }
            c.destroy();
        }
        GSYVideoView.releaseAllVideos();
        GSYVideoManager.instance().setPlayPosition(-22);
        GSYVideoManager.instance().setPlayTag("");
        System.clearProperty(HttpConfig.BASE_URL_PROPERTY);
        UserInfoCenter.getInstance().clearUserInfo();
        server.stop();
    }

    /** The launcher: HomeActivity as the manifest starts it, on its home tab. */
    HomeActivity launch() {
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        controllers.add(c);
        return c.get();
    }

    /**
     * Builds the screen that `from` started last, as Android would (after checking its class):
     * `from` goes to the background (paused, stopped) and the new screen comes up.
     */
    <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        ActivityController<?> below = controllerOf(from);
        if (below != null) {
            below.pause().stop();
        }
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(c);
        parents.put(c.get(), below);
        return c.get();
    }

    /** The user leaves the screen (back): it is destroyed and the screen below comes back. */
    void leave(Activity screen) {
        ActivityController<?> c = controllerOf(screen);
        controllers.remove(c);
        c.pause().stop().destroy();
        ActivityController<?> below = parents.remove(screen);
        if (below != null) {
            below.restart().resume();
        }
    }

    private ActivityController<?> controllerOf(Activity a) {
        for (ActivityController<?> c : controllers) {
            if (c.get() == a) return c;
        }
        return null;
    }

    /** Taps video `index` of the home tab's recommendation row titled `row`. */
    static void tapFeedVideo(HomeActivity home, String row, int index) throws InterruptedException {
        RecyclerView list = home.findViewById(R.id.home_recyclerview);
        waitFor("the home feed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        layout(list, 1080, 20000);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            TextView title = h == null ? null : h.itemView.findViewById(R.id.recommend_holder_title);
            if (title != null && row.equals(title.getText().toString())) {
                RecyclerView videos = h.itemView.findViewById(R.id.recommend_holder_recyclerview);
                videos.findViewHolderForAdapterPosition(index).itemView.performClick();
                return;
            }
        }
        fail("no feed row " + row);
    }

    /** Opens the Mine tab and taps the poster of push-history entry `title` (the user must be signed in). */
    static void tapPushHistory(HomeActivity home, String title) throws InterruptedException {
        home.findViewById(R.id.ll_mine).performClick();
        RecyclerView list = home.findViewById(R.id.mine_push_history_list);
        waitFor("push history", () -> String.join("|", rowTexts(list)).contains(title));
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (AppRunner.texts(row).contains(title)) {
                row.findViewById(R.id.item_mine_push_history_poster).performClick();
                return;
            }
        }
        fail("no history entry " + title);
    }

    /** The texts of a list's rows, laid out wide enough to show them all. */
    static List<String> rowTexts(ViewGroup list) {
        layout(list, 4000, 2000);
        return AppRunner.texts(list);
    }

    /**
     * The live station list: StationListAdapter over the served stations, its rows built on the
     * launched home screen (nothing in the app hosts the list yet); taps row `row`, which starts
     * the station's page from there.
     */
    void tapStation(HomeActivity home, int row) throws Exception {
        StationResp stations = new Gson().fromJson(get("/live/v1/stations?page=1").toString(), StationResp.class);
        StationListAdapter adapter = new StationListAdapter(home);
        ListView list = new ListView(home);
        list.setAdapter(adapter);
        adapter.addAll(stations.data);
        View rowView = adapter.getView(row, null, list);
        assertTrue(AppRunner.texts(rowView).contains(stations.data.get(row).tvst_name));
        rowView.performClick();
    }

    /** Taps the row showing `text` (the nearest clickable view around it). */
    static void tapText(View root, String text) {
        View v = find(root, text);
        assertNotNull("no " + text, v);
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        assertNotNull(text + " is not clickable", v);
        v.performClick();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void layout(View v, int width, int height) {
        v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, width, height);
    }

    /** The media player sees a served file: duration from its WAV header (8 kHz 8-bit mono); unserved urls fail. */
    static ShadowMediaPlayer.MediaInfo probe(DataSource ds) {
        try {
            Field f = DataSource.class.getDeclaredField("dataSource");
            f.setAccessible(true);
            String url = (String) f.get(ds);
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            if (c.getResponseCode() != 200) {
                throw new IllegalArgumentException("not served: " + url);
            }
            byte[] head = new byte[44];
            try (InputStream in = c.getInputStream()) {
                int n = 0;
                while (n < 44) {
                    int r = in.read(head, n, 44 - n);
                    if (r < 0) break;
                    n += r;
                }
            }
            int dataBytes = (head[40] & 0xff) | (head[41] & 0xff) << 8 | (head[42] & 0xff) << 16 | (head[43] & 0xff) << 24;
            int rate = (head[28] & 0xff) | (head[29] & 0xff) << 8 | (head[30] & 0xff) << 16 | (head[31] & 0xff) << 24;
            return new ShadowMediaPlayer.MediaInfo((int) (dataBytes * 1000L / rate), 0);
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The url the shared media player plays, or null. */
    static String playingUrl() {
        MediaPlayer mp = GSYVideoManager.instance().getMediaPlayer();
        if (mp == null || shadowOf(mp).getSourceUri() == null) {
            return null;
        }
        return shadowOf(mp).getSourceUri().toString();
    }

    static boolean isPlaying() {
        MediaPlayer mp = GSYVideoManager.instance().getMediaPlayer();
        return mp != null && shadowOf(mp).isReallyPlaying();
    }

    /** Runs the main looper (real time passes for the network) until cond holds. */
    static void waitFor(String what, BooleanSupplier cond) throws InterruptedException {
        com.selsarix.tvpi.AppRunner.waitFor(what, 15000, cond);
    }

    /** Lets playing time pass (the looper's clock). */
    static void play(long ms) {
        for (long t = 0; t < ms; t += 250) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }

    JsonObject get(String pathAndQuery) throws Exception {
        Request request = new Request.Builder().url(server.baseUrl() + pathAndQuery).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    JsonObject post(String path, String json) throws Exception {
        Request request = new Request.Builder().url(server.baseUrl() + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** Signs the data file's demo user in (as the login screen stores it); returns the token. */
    String signIn() throws Exception {
        String token = post("/api/login/account", "{\"account\":\"tvpi_demo\",\"password\":\"tvpi123\"}").get("data").getAsString();
        JsonObject info = post("/api/user/info", "{\"access_token\":\"" + token + "\"}");
        UserInfoCenter.getInstance().saveAccessToken(token);
        UserInfoCenter.getInstance().saveSelsarixUserInfo(new Gson().fromJson(info.get("data"), SelsarixUserInfo.class));
        return token;
    }
}
