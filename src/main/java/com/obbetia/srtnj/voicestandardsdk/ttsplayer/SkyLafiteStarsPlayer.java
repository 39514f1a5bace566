/*
 * Speaks text by streaming audio with MediaPlayer from an HTTP text-to-audio service. doSynthPlay,
 * doSynthRelease, releasePlayer and the start in onPrepared all run on one single-thread executor,
 * so creating, replacing and releasing mTTSPlayer happen in submission order. Each request gets a
 * fresh MediaPlayer, and any previous one is stopped and released first. MediaPlayer's prepared,
 * completion and error events come back to this object. Outcomes are posted to mHandler, which
 * delivers them to the SkyStarPlayerCallback on the thread that constructed the player.
 */
package com.obbetia.srtnj.voicestandardsdk.ttsplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SkyLafiteStarsPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
    private final static String TAG = SkyLafiteStarsPlayer.class.getSimpleName();
    private Context mContext;
    private SkyStarPlayerCallback mSkyLafitePlayerCallback;
    /**
     * Every assignment to mTTSPlayer happens in a task run on this one worker thread.
     */
    private ExecutorService mSingleThreadExecutor;
    private MediaPlayer mTTSPlayer = null;
    private int mStreamType = AudioManager.STREAM_MUSIC;

    public SkyLafiteStarsPlayer(Context context, boolean notification) {
        try {
            mContext = context;
            mStreamType = notification ? AudioManager.STREAM_NOTIFICATION : AudioManager.STREAM_MUSIC;
            mSingleThreadExecutor = Executors.newSingleThreadExecutor();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSkyStarPlayerCallback(SkyStarPlayerCallback callback) {
        mSkyLafitePlayerCallback = callback;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        Log.w(TAG, "audio complete");
        mHandler.sendEmptyMessage(MSG_PLAY_COMPLETE);
        Log.w(TAG, "complete onend");
        mHandler.sendEmptyMessage(MSG_PLAY_END);
        releasePlayer(mediaPlayer);
    }

    /**
     * Queued on the executor so it runs after any pending doSynthPlay. A failing stop() is only
     * printed, so release() still runs.
     */
    private void releasePlayer(final MediaPlayer player) {
        mSingleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // A player that is no longer current was already released by initPlayer.
                if (player != mTTSPlayer) {
                    return;
                }
                try {
                    if (player.isPlaying()) {
                        player.stop();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                player.release();
                mTTSPlayer = null;
            }
        });
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        Log.w(TAG, i + " errCode");
        releasePlayer(mediaPlayer);
        mHandler.sendEmptyMessage(MSG_PLAY_ERROR);
        // Returning true keeps MediaPlayer from also calling onCompletion, so the callback gets
        // onError alone.
        return true;
    }

    @Override
    public void onPrepared(final MediaPlayer mediaPlayer) {
        mSingleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    mediaPlayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mTTSPlayer != null && mTTSPlayer == mediaPlayer) {
                        mTTSPlayer.release();
                        mTTSPlayer = null;
                        mHandler.sendEmptyMessage(MSG_PLAY_ERROR);
                    }
                }
            }
        });
    }

    /**
     * Called only from doSynthPlay's task, when a player already exists. It stops the old player
     * if it is playing and releases it, even when stop throws. It then builds a new player with
     * the stream type and with this object as prepared, completion and error listener.
     */
    private void initPlayer() {
        try {
            if (mTTSPlayer != null && mTTSPlayer.isPlaying()) {
                mTTSPlayer.stop();
            }
            if (mTTSPlayer != null) {
                mTTSPlayer.release();
                mTTSPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mTTSPlayer != null) {
                mTTSPlayer.release();
                mTTSPlayer = null;
            }
        }
        Log.d(TAG, "want to create MediaPlayer");
        mTTSPlayer = new MediaPlayer();
        try {
            mTTSPlayer.setAudioStreamType(mStreamType);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        mTTSPlayer.setOnPreparedListener(SkyLafiteStarsPlayer.this);
        mTTSPlayer.setOnCompletionListener(SkyLafiteStarsPlayer.this);
        mTTSPlayer.setOnErrorListener(SkyLafiteStarsPlayer.this);
    }

    /**
     * Queues one request. The text is URL-encoded as UTF-8 and placed between a fixed prefix and a
     * fixed parameter suffix. Preparation is asynchronous, and playback starts from onPrepared.
     */
    public void doSynthPlay(final String tts) {
        mSingleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mTTSPlayer == null) {
                        mTTSPlayer = new MediaPlayer();
                        try {
                            mTTSPlayer.setAudioStreamType(mStreamType);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        mTTSPlayer.setOnPreparedListener(SkyLafiteStarsPlayer.this);
                        mTTSPlayer.setOnCompletionListener(SkyLafiteStarsPlayer.this);
                        mTTSPlayer.setOnErrorListener(SkyLafiteStarsPlayer.this);
                    } else {
                        initPlayer();
                    }
                    String url = "http://tts-service.example:8080/text2audio?&tex=";
                    String mTextTem = "";
                    try {
                        // If encoding throws, mTextTem keeps its initial value and the request is
                        // still sent.
                        mTextTem = URLEncoder.encode(tts, "UTF-8");
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }
                    String url2 = "&cuid=0&lan=zh&ctp=1&pdt=21&per=0&aue=3&rate=3&spd=5&vol=9";
                    String seedUrl = url + mTextTem
                            + url2;
                    try {
                        // If setting the source or preparing throws, the new player is released
                        // and onError(-1) is reported. An exception elsewhere in this task only
                        // releases the player, with no callback.
                        mTTSPlayer.setDataSource(seedUrl);
                        mTTSPlayer.prepareAsync();
                        Log.d(TAG, "prepare..." + seedUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.w(TAG, "prepareAsync errCode");
                        if (mTTSPlayer != null && mTTSPlayer.isPlaying()) {
                            mTTSPlayer.stop();
                        }
                        if (mTTSPlayer != null) {
                            mTTSPlayer.release();
                            mTTSPlayer = null;
                        }
                        mHandler.sendEmptyMessage(MSG_PLAY_ERROR);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mTTSPlayer != null) {
                        mTTSPlayer.release();
                        mTTSPlayer = null;
                    }
                }
            }
        });
    }


    /**
     * Queued behind any pending play request, so it stops and releases whatever player that
     * request created. Afterwards mTTSPlayer is null, and the next doSynthPlay builds a new
     * player.
     */
    public void doSynthRelease() {
        mSingleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mTTSPlayer != null && mTTSPlayer.isPlaying()) {
                        mTTSPlayer.stop();
                    }
                    if (mTTSPlayer != null) {
                        mTTSPlayer.release();
                        mTTSPlayer = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mTTSPlayer != null) {
                        mTTSPlayer.release();
                        mTTSPlayer = null;
                    }
                }
            }
        });
    }


    /**
     * Built by the no-argument Handler constructor, so it delivers messages on the Looper of the
     * thread that constructs this object. It only forwards each message to the callback and does
     * nothing when none is set.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PLAY_END:
                    if (mSkyLafitePlayerCallback != null) {
                        mSkyLafitePlayerCallback.onEnd("success");
                    }
                    break;
                case MSG_PLAY_ERROR:
                    if (mSkyLafitePlayerCallback != null) {
                        mSkyLafitePlayerCallback.onError(-1);
                    }
                    break;
                case MSG_PLAY_COMPLETE:
                    if (mSkyLafitePlayerCallback != null) {
                        mSkyLafitePlayerCallback.onComplete();
                    }
                    break;
            }
        }
    };

    /**
     * Message codes: end 2, error 3, complete 4.
     */
    private final static int MSG_BASE = 1;
    private final static int MSG_PLAY_END = MSG_BASE + 1;
    private final static int MSG_PLAY_ERROR = MSG_PLAY_END + 1;
    private final static int MSG_PLAY_COMPLETE = MSG_PLAY_ERROR + 1;

    /**
     * Receives what mHandler forwards: onComplete and then onEnd("success") after playback
     * finishes normally, and onError(-1) for any reported failure.
     */
    public interface SkyStarPlayerCallback {

        void onEnd(String info);

        void onError(int errCode);

        void onComplete();

        void onSpeakProgress(Float currentPlayTime);

        void onSegSyn(String[] segswrd, float[] sylTimeLen, byte[] audioData);
    }
}
