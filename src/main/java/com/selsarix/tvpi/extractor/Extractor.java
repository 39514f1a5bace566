package com.selsarix.tvpi.extractor;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selsarix.tvpi.data.extractor.ZJVideo;

/**
 * Java side of the React Native video-link extractor: a request goes to ExtractorBridge as a
 * local "Extractor" broadcast naming the method; the JS answer comes back through the callback
 * held here for that method.
 */
public class Extractor {

    public enum ExtractorIntent {
        getSource, getVideo, postVideoDetailImpl, getVersion
    }

    public interface SourceCallback {
        void onResponse(String url);
    }

    public interface VideoCallback {
        void onExtractFinish(ZJVideo video);
    }

    public interface VersionCallback {
        void onResponse(int version);
    }

    static SourceCallback sourceCallback;
    static VideoCallback videoCallback;
    static VersionCallback versionCallback;

    public static void getSource(Context context, String url, SourceCallback callback) {
        sourceCallback = callback;
        send(context, new Intent("Extractor").putExtra("method", ExtractorIntent.getSource).putExtra("url", url));
    }

    public static void getVideo(Context context, String url, String source, VideoCallback callback) {
        videoCallback = callback;
        send(context, new Intent("Extractor").putExtra("method", ExtractorIntent.getVideo)
                .putExtra("url", url).putExtra("source", source));
    }

    public static void postVideoDetail(Context context, ZJVideo video) {
        send(context, new Intent("Extractor").putExtra("method", ExtractorIntent.postVideoDetailImpl).putExtra("video", video));
    }

    public static void getVersion(Context context, VersionCallback callback) {
        versionCallback = callback;
        send(context, new Intent("Extractor").putExtra("method", ExtractorIntent.getVersion));
    }

    private static void send(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
