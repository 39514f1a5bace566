package com.selsarix.tvpi.video;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.shell.MainReactPackage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selsarix.tvpi.extractor.ExtractorPackage;
import com.selsarix.tvpi.library.data.user.SelsarixUserInfo;
import com.selsarix.tvpi.library.data.user.UserInfoCenter;
import com.selsarix.tvpi.library.network.okhttp.HttpConfig;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import standin.backend.BackendServer;

/**
 * The stand-ins of the video tests on 127.0.0.1: the backend (video, live, VIP data and the media
 * files), the React Native host with the extractor package as HomeActivity starts it, Wi-Fi, and
 * Robolectric's media player fed from the served files: a stream is playable when the backend
 * serves it, and it lasts as long as the served WAV says.
 */
final class VideoRig implements AutoCloseable {
    final JsonObject data;
    final BackendServer server;
    private final ReactInstanceManager react;

    VideoRig() throws Exception {
        data = BackendServer.readData(BackendServer.defaultDataFile());
        server = new BackendServer(data).start(0);
        System.setProperty(HttpConfig.BASE_URL_PROPERTY, server.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        ShadowMediaPlayer.setMediaInfoProvider(VideoRig::probe);
        // as HomeActivity.initReactNative builds it
        react = ReactInstanceManager.builder().setApplication(app).setJSMainModulePath("index")
                .addPackage(new MainReactPackage()).addPackage(new ExtractorPackage())
                .setUseDeveloperSupport(false).setInitialLifecycleState(LifecycleState.RESUMED)
                .setBundleAssetName("index.android.bundle").build();
        com.selsarix.tvpi.home.fragment.ShortVideoFragment.sCreated = false;
    }

    @Override
    public void close() {
        GSYVideoView.releaseAllVideos();
        GSYVideoManager.instance().setPlayPosition(-22);
        GSYVideoManager.instance().setPlayTag("");
        react.destroy();
        System.clearProperty(HttpConfig.BASE_URL_PROPERTY);
        UserInfoCenter.getInstance().clearUserInfo();
        server.stop();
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
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out waiting for " + what, cond.getAsBoolean());
    }

    /** Lets playing time pass (the looper's clock). */
    static void play(long ms) {
        for (long t = 0; t < ms; t += 250) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }

    /** The intent the router (UIHelper) started from the activity for a feed link. */
    static Intent route(Activity from, String url) {
        com.selsarix.tvpi.library.utils.UIHelper.startActivityByURL(from, url);
        return shadowOf(from).getNextStartedActivity();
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
