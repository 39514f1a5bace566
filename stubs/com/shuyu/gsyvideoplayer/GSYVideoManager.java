// Stand-in for GSYVideoPlayer (old 2.x-4.x API, not served): only the members this app calls.
// The player engine is android.media.MediaPlayer; one media player is shared by all player views.
package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;

import java.util.Map;

public class GSYVideoManager {
    private static GSYVideoManager sInstance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private GSYMediaPlayerListener listener;
    private Surface display;
    private int playPosition = -22;
    private String playTag = "";
    private int bufferPercent;

    public static synchronized GSYVideoManager instance() {
        if (sInstance == null) sInstance = new GSYVideoManager();
        return sInstance;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public GSYMediaPlayerListener listener() {
        return listener;
    }

    public void setListener(GSYMediaPlayerListener listener) {
        this.listener = listener;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public String getPlayTag() {
        return playTag;
    }

    public void setPlayTag(String playTag) {
        this.playTag = playTag;
    }

    public int getBufferedPercentage() {
        return bufferPercent;
    }

    /** Drops any current media player and prepares a new one for url; events go to listener(). */
    public void prepare(Context context, String url, Map<String, String> headers, boolean looping) {
        releaseMediaPlayer();
        final MediaPlayer mp = new MediaPlayer();
        mediaPlayer = mp;
        mp.setOnPreparedListener(p -> {
            if (mediaPlayer == p && listener != null) listener.onPrepared();
        });
        mp.setOnCompletionListener(p -> {
            if (mediaPlayer == p && listener != null) listener.onAutoCompletion();
        });
        mp.setOnErrorListener((p, what, extra) -> {
            if (mediaPlayer == p && listener != null) listener.onError(what, extra);
            return true;
        });
        mp.setOnBufferingUpdateListener((p, percent) -> {
            if (mediaPlayer == p) bufferPercent = percent;
        });
        try {
            mp.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                    .build());
            mp.setLooping(looping);
            if (url == null) throw new IllegalArgumentException("no url");
            Uri uri = Uri.parse(url);
            if (headers != null && !headers.isEmpty()) {
                mp.setDataSource(context, uri, headers);
            } else {
                mp.setDataSource(context, uri);
            }
            if (display != null) mp.setSurface(display);
            mp.prepareAsync();
        } catch (Exception e) {
            mainHandler.post(() -> {
                if (mediaPlayer == mp && listener != null) listener.onError(-1, 0);
            });
        }
    }

    /** Surface the video is drawn on (null: none). */
    public void setDisplay(Surface surface) {
        display = surface;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setSurface(surface);
            } catch (Exception ignored) {
            }
        }
    }

    public void releaseMediaPlayer() {
        MediaPlayer mp = mediaPlayer;
        mediaPlayer = null;
        bufferPercent = 0;
        if (mp != null) {
            try {
                mp.release();
            } catch (Exception ignored) {
            }
        }
    }
}
