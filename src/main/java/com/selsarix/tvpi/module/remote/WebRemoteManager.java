package com.selsarix.tvpi.module.remote;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.selsarix.tvpi.library.data.longVideo.Episode;
import com.selsarix.tvpi.library.network.okhttp.ApiClient;
import com.selsarix.tvpi.library.network.okhttp.StringCallback;
import com.zhy.http.okhttp.callback.Callback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * The cloud channel ("web remote"): a TV is addressed by its active ID instead of a LAN address.
 * Every action is a JSON POST (ApiClient.postWebRemoteCmd) to the web-remote service, whose base
 * URL is the system property "tvpi.webremote.url" (tests point it at a local stand-in). The
 * online check answers {"status":"online"} when the TV can be reached; commands carry the key
 * ordinal, text or media the TV should act on.
 */
public class WebRemoteManager {

    private static final String TAG = "WebRemoteManager";

    public static final String PROP_BASE_URL = "tvpi.webremote.url";
    private static final String DEFAULT_BASE_URL = "https://webremote.example/api/remote";

    private static WebRemoteManager instance;

    private final Context context;
    private volatile String connectedId;

    private WebRemoteManager(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public static synchronized WebRemoteManager getInstance(Context context) {
        if (instance == null) {
            instance = new WebRemoteManager(context);
        }
        return instance;
    }

    public boolean hasConnected() {
        return !TextUtils.isEmpty(connectedId);
    }

    public String getConnectedId() {
        return connectedId;
    }

    /** null (or "") drops the cloud connection. */
    public void setConnectedId(String activeId) {
        this.connectedId = activeId;
    }

    private static String url(String action) {
        String base = System.getProperty(PROP_BASE_URL);
        if (TextUtils.isEmpty(base)) {
            base = DEFAULT_BASE_URL;
        }
        return base.endsWith("/") ? base + action : base + "/" + action;
    }

    /** Asks whether the TV with activeId is online; the reply body goes to callback. */
    public void checkOnline(String activeId, Callback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("activeId", activeId);
        ApiClient.postWebRemoteCmd(url("checkOnline"), params, callback);
    }

    /** keyIndex is an ObbetiaKey ordinal, as RemoteManager.sendKeyCommand receives it. */
    public void pushController(int keyIndex) {
        Map<String, Object> params = command("controller");
        params.put("keyCode", keyIndex);
        send("pushController", params);
    }

    public void pushText(String text) {
        Map<String, Object> params = command("text");
        params.put("text", text);
        send("pushText", params);
    }

    /** currIndex is the zero-based episode index. */
    public void pushLongVideo(Episode episode, int currIndex) {
        if (episode == null) {
            return;
        }
        Map<String, Object> params = command("longVideo");
        params.put("albumId", episode.third_album_id);
        params.put("episodeIndex", currIndex);
        params.put("source", episode.source);
        params.put("title", episode.video_title);
        params.put("url", episode.video_url);
        send("pushVideo", params);
    }

    public void pushShortVideo(Activity activity, String url, String title) {
        Map<String, Object> params = command("shortVideo");
        params.put("url", url);
        params.put("title", title);
        send("pushVideo", params);
    }

    private Map<String, Object> command(String type) {
        Map<String, Object> params = new HashMap<>();
        params.put("activeId", connectedId);
        params.put("type", type);
        return params;
    }

    private void send(String action, Map<String, Object> params) {
        if (!hasConnected()) {
            return;
        }
        ApiClient.postWebRemoteCmd(url(action), params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(TAG, action + " failed: " + e);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d(TAG, action + ": " + response);
            }
        });
    }
}
