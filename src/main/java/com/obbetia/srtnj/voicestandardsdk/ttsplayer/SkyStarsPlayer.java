/*
 * Speaks text by streaming synthesized audio from a remote HTTP service through a single
 * MediaPlayer held in mTTSPlayer. Playback events are relayed to an optional SkyStarPlayerCallback
 * through a Handler. doSynthPlay builds the request and prepares the player asynchronously on a
 * worker thread. onPrepared then starts playback, and onCompletion or onError post callback
 * messages and release that player. Creation, start and release all synchronize on this instance.
 * releasePlayer clears mTTSPlayer only while it still refers to the finished player, so a player
 * from a newer request is left alone.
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

public class SkyStarsPlayer implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    private static final String TAG = "SkyStarsPlayer";

    private Context mContext;
    private String[] chars;
    private static final int MSG_BASE = 1;
    private static final int MSG_PLAY_END = MSG_BASE + 1;
    private static final int MSG_PLAY_ERROR = MSG_BASE + 2;
    private static final int MSG_PLAY_COMPLETE = MSG_BASE + 3;

    private static final int MSG_PLAY = MSG_BASE + 4;
    private boolean initOk = false;
    private MediaPlayer mTTSPlayer = null;

    private SkyStarPlayerCallback mSkyLafitePlayerCallback;
    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * constructs this object. Callbacks therefore run there rather than on the worker threads that
     * post the messages.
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
                default:
                    break;
            }
        }
    };

    /**
     * Only keeps the context. No MediaPlayer exists until doSynthPlay is first called.
     */
    public SkyStarsPlayer(Context context, boolean isNotification) {
        try {
            mContext = context;

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * May be null. Every message kind checks for a callback before invoking it, so events are
     * dropped while none is set.
     */
    public void setSkyStarPlayerCallback(SkyStarPlayerCallback callback) {
        this.mSkyLafitePlayerCallback = callback;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {

        Log.w(TAG, "audio complete");
        // MSG_PLAY_COMPLETE is posted before MSG_PLAY_END, so the callback sees onComplete and
        // then onEnd("success"), in that order.
        mHandler.sendEmptyMessage(MSG_PLAY_COMPLETE);
        Log.w(TAG, "complete onend");
        mHandler.sendEmptyMessage(MSG_PLAY_END);
        releasePlayer(mediaPlayer);
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Log.w(TAG, what + " errCode");
        mHandler.sendEmptyMessage(MSG_PLAY_ERROR);
        releasePlayer(mediaPlayer);
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion for it.
        return true;
    }

    @Override
    public void onPrepared(final MediaPlayer mediaPlayer) {
        // start() runs on a separate thread under the instance lock, so it waits for any
        // doSynthPlay or release work that currently holds the lock. A failure posts
        // MSG_PLAY_ERROR and releases this player.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (SkyStarsPlayer.this) {
                        mediaPlayer.start(); // start playing
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(MSG_PLAY_ERROR);
                    releasePlayer(mediaPlayer);
                }
            }
        }).start();
    }

    /**
     * Stops and releases any current player, then creates a new one on the music stream with this
     * object as its prepared, completion and error listener. It is called from doSynthPlay while
     * the instance lock is held.
     */
    private void initPlayer() {
        initOk = false;

        try {
            if (null != mTTSPlayer && mTTSPlayer.isPlaying()) {
                mTTSPlayer.stop();
            }
            if (null != mTTSPlayer) {
                mTTSPlayer.release();
                mTTSPlayer = null;
            }


        } catch (Exception e2) {
            e2.printStackTrace();
            // If stop or release throws, release is tried once more and the field is cleared
            // before a new player is created below.
            if (null != mTTSPlayer) {
                mTTSPlayer.release();
                mTTSPlayer = null;
            }
        }

        Log.d(TAG, "want to create MediaPlayer");
        mTTSPlayer = new MediaPlayer();
        try {
            mTTSPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mTTSPlayer.setOnPreparedListener(this);
        mTTSPlayer.setOnCompletionListener(this);
        mTTSPlayer.setOnErrorListener(this);
        initOk = true;
    }

    /**
     * Returns immediately, and the work runs on a new thread under the instance lock. If a player
     * already exists, it is stopped and replaced, so a new request cuts off the current playback.
     */
    public void doSynthPlay(final String text) {
        chars = new String[0];
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (SkyStarsPlayer.this) {
                try {
                    if (null == mTTSPlayer) {
                        mTTSPlayer = new MediaPlayer();
                        try {
                            mTTSPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mTTSPlayer.setOnPreparedListener(SkyStarsPlayer.this);
                        mTTSPlayer.setOnCompletionListener(SkyStarsPlayer.this);
                        mTTSPlayer.setOnErrorListener(SkyStarsPlayer.this);
                        initOk = true;
                    } else {
                        initPlayer();
                    }
                    String newUrl = "";
                    try {
                        newUrl = URLEncoder.encode(text, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // The text goes in percent-encoded as the tex parameter. Every other query
                    // parameter is fixed.
                    String request = "http://asr.speaker.ainirobot.com:8080/text2audio?&tex=" + newUrl +
                            "&cuid=0&lan=zh&ctp=1&pdt=21" +
                            "&per=0&aue=3&rate=3&spd=5&vol=9";

                    try {

                        mTTSPlayer.setDataSource(request);
                        // prepareAsync returns at once. Playback begins later, when onPrepared
                        // runs.
                        mTTSPlayer.prepareAsync();
                        Log.d(TAG, "prepare..." + request);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.w(TAG, "prepareAsync errCode");
                        // A failure in setDataSource or prepareAsync stops and releases the player
                        // and posts MSG_PLAY_ERROR.
                        if (null != mTTSPlayer && mTTSPlayer.isPlaying()) {
                            mTTSPlayer.stop();
                        }
                        if (null != mTTSPlayer) {
                            mTTSPlayer.release();
                            mTTSPlayer = null;
                        }
                        mHandler.sendEmptyMessage(MSG_PLAY_ERROR);
                    }
                } catch (Exception e2) {
                    // A failure outside the prepare step releases the player without posting any
                    // message.
                    e2.printStackTrace();
                    if (null != mTTSPlayer) {
                        mTTSPlayer.release();
                        mTTSPlayer = null;
                    }
                }
                }
            }
        }).start();
    }

    /**
     * Stops and releases the current player on a new thread under the instance lock. No callback
     * message is posted.
     */
    public void doSynthRelease() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (SkyStarsPlayer.this) {
                try {
                    if (null != mTTSPlayer && mTTSPlayer.isPlaying()) {
                        mTTSPlayer.stop();
                    }
                    if (null != mTTSPlayer) {
                        mTTSPlayer.release();
                        mTTSPlayer = null;
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    if (null != mTTSPlayer) {
                        mTTSPlayer.release();
                        mTTSPlayer = null;
                    }
                }
                }
            }
        }).start();
    }

    /**
     * Runs on its own thread. Because of the identity check, a late event from an older player
     * releases nothing once mTTSPlayer has been replaced or cleared.
     */
    private void releasePlayer(final MediaPlayer player) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (SkyStarsPlayer.this) {
                    if (mTTSPlayer == player) {
                        try {
                            player.release();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mTTSPlayer = null;
                    }
                }
            }
        }).start();
    }

    /**
     * This class invokes only onError, onEnd and onComplete, and onError always receives -1.
     */
    public interface SkyStarPlayerCallback {

        void onError(int errCode);

        void onSpeakProgress(Float salience);

        void onSegSyn(String[] texts, float[] samplings, byte[] audio);

        void onEnd(String utteranceId);

        void onComplete();
    }
}
