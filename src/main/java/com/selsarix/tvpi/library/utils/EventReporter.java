package com.selsarix.tvpi.library.utils;

import com.selsarix.tvpi.library.base.BaseApplication;
import com.selsarix.tvpi.library.data.longVideo.Episode;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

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
     * An episode pushed to the TV, with the push type.
     */
    public static void reportPushHistory(Episode episode, String type) {
        Map<String, String> params = new HashMap<>();
        if (episode != null) {
            params.put("video_id", String.valueOf(episode.video_third_id));
        }
        params.put("type", String.valueOf(type));
        reportEventToThird("push_history", params);
    }
}
