package com.selsarix.tvpi.library.utils;

import android.text.TextUtils;

import com.selsarix.tvpi.library.base.BaseApplication;
import com.selsarix.tvpi.library.base.Logger2;
import com.selsarix.tvpi.library.data.user.UserInfoCenter;
import com.selsarix.tvpi.library.network.okhttp.ApiClient;
import com.selsarix.tvpi.library.network.okhttp.StringCallback;
import com.selsarix.tvpi.library.data.longVideo.Episode;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * The app's analytics events. Every event goes to the analytics agent (MobclickAgent) with the
 * application context, the way the screens report their own events.
 */
public class EventReporter {

    private EventReporter() {
    }

    public static void reportEventToThird(String eventId) {
        MobclickAgent.onEvent(BaseApplication.getContext(), eventId);
    }

    public static void reportEventToThird(String eventId, Map<String, String> params) {
        if (params == null) {
            reportEventToThird(eventId);
        } else {
            MobclickAgent.onEvent(BaseApplication.getContext(), eventId, params);
        }
    }

    public static void submit(String eventId) {
        reportEventToThird(eventId);
    }

    public static void submit(String eventId, Map<String, String> params) {
        reportEventToThird(eventId, params);
    }

    public static void submit(String eventId, String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        reportEventToThird(eventId, params);
    }

    /**
     * A video played on the phone: its id and the play result ("1" = played to the end).
     */
    public static void reportVideoProgress(String videoId, String result) {
        Map<String, String> params = new HashMap<>();
        params.put("video_id", String.valueOf(videoId));
        params.put("result", String.valueOf(result));
        reportEventToThird("video_progress", params);
    }

    /**
     * An episode pushed to the TV, with the push type ("1" long video): counted by analytics and,
     * for a signed-in user, added to the user's push history on the server (the Mine tab lists it).
     */
    public static void reportPushHistory(Episode episode, String type) {
        Map<String, String> params = new HashMap<>();
        if (episode != null) {
            params.put("video_id", String.valueOf(episode.video_third_id));
        }
        params.put("type", String.valueOf(type));
        reportEventToThird("push_history", params);

        String token = UserInfoCenter.getInstance().getAccessToken();
        if (episode == null || TextUtils.isEmpty(token)) {
            return;
        }
        Map<String, Object> body = new HashMap<>();
        body.put("access_token", token);
        body.put("title", episode.video_title != null ? episode.video_title : "");
        body.put("video_id", episode.video_third_id != null ? episode.video_third_id : "");
        body.put("album_id", episode.third_album_id != null ? episode.third_album_id : "");
        body.put("poster_h", episode.video_poster != null ? episode.video_poster : "");
        body.put("video_type", String.valueOf(type));
        ApiClient.postString(PUSH_HISTORY_ADD_URL, body, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger2.d("EventReporter", "push history not recorded: " + e);
            }

            @Override
            public void onResponse(String response, int id) {
                Logger2.d("EventReporter", "push history: " + response);
            }
        });
    }

    static final String PUSH_HISTORY_ADD_URL = "https://api.example/history/push/add";
}
