package com.selsarix.tvpi.utils;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.selsarix.tvpi.data.recommend.ShortVideoListModel;
import com.selsarix.tvpi.library.data.longVideo.Episode;
import com.selsarix.tvpi.library.data.longVideo.LongVideoDetail;
import com.selsarix.tvpi.library.data.user.UserInfoCenter;
import com.selsarix.tvpi.library.network.okhttp.ApiClient;
import com.selsarix.tvpi.library.network.okhttp.StringCallback;

import okhttp3.Call;

/**
 * Uploads "watched on the phone" records to the play-record service of a signed-in user, as
 * JSON {"access_token", "type": "long"|"short", "episode_index"?, "video": {...}}. Users who are
 * not signed in have no records; failures are only logged.
 */
public class PlayRecordUploader {
    private static final String TAG = "PlayRecordUploader";
    private static final String UPLOAD_URL = "https://api.example/playrecord/v1/upload";
    private static final Gson GSON = new Gson();

    private PlayRecordUploader() {
    }

    public static void uploadLongVideoRecord(LongVideoDetail detail, int episodeIndex) {
        if (detail != null) {
            upload("long", GSON.toJson(detail), episodeIndex);
        }
    }

    public static void uploadShortVideoRecord(Episode episode) {
        if (episode != null) {
            upload("short", GSON.toJson(episode), -1);
        }
    }

    public static void uploadShortVideoRecord(ShortVideoListModel video) {
        if (video != null) {
            upload("short", GSON.toJson(video), -1);
        }
    }

    private static void upload(String type, String videoJson, int episodeIndex) {
        String token = UserInfoCenter.getInstance().getAccessToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        StringBuilder body = new StringBuilder("{\"access_token\":").append(GSON.toJson(token))
                .append(",\"type\":\"").append(type).append('"');
        if (episodeIndex >= 0) {
            body.append(",\"episode_index\":").append(episodeIndex);
        }
        body.append(",\"video\":").append(videoJson).append('}');
        ApiClient.postString(UPLOAD_URL, body.toString(), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(TAG, "upload " + type + " failed: " + e);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d(TAG, "upload " + type + ": " + response);
            }
        });
    }
}
