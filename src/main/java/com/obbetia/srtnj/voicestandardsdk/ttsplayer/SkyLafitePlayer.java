/*
 * Wraps an offline speech engine so callers can speak text and get end, error and completion
 * callbacks. The constructor starts a thread that loads the native library, picks an engine
 * resource path and initializes the engine, then sets initOk or initFailed. doSynthPlay posts the
 * text to mHandler, which is bound to the thread that built the object, and play() passes it to
 * the engine once init has succeeded. Engine events come back through DemoTTSPlayerListener, which
 * posts them to the same handler so the caller's callback runs on that thread. Segment word and
 * timing data are collected into chars and sylEndTime.
 */
package com.obbetia.srtnj.voicestandardsdk.ttsplayer;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.evrovan.tts.offline.a_2;
import com.evrovan.tts.offline.b.a;

import java.io.BufferedWriter;
import java.util.ArrayList;

public class SkyLafitePlayer {
    private static final String TAG = "SkyLafitePlayer";
    private AudioManager mAudioManager;
    private Context mContext;
    private boolean isNotification;
    private BufferedWriter out = null;
    private a_2 mTTSPlayer;
    /**
     * Set true only as the last step of a successful initPlayer; doSynthPlay and play() read it to
     * decide whether text can go to the engine.
     */
    private boolean initOk = false;
    /**
     * Written only on the init thread when the engine's init returns false; play() reads it to
     * report an error instead of doing nothing.
     */
    private volatile boolean initFailed = false;
    private DemoTTSPlayerListener ttsPlayerlistener;
    private String[] chars;//each played word or syllable
    private ArrayList<Float> sylEndTime;//endtime of each played word or syllable

    private SkyLafitePlayerCallback mSkyLafitePlayerCallback;

    public SkyLafitePlayer(Context context, boolean notification) {
        try {
            mContext = context;
            isNotification = notification;
            mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            Thread initThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // prepare() gives this thread a Looper and loop() keeps it running after
                        // initPlayer returns. An exception here is only printed, which leaves both
                        // initOk and initFailed false.
                        Looper.prepare();
                        initPlayer();
                        Looper.loop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            initThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSkyLafitePlayerCallback(SkyLafitePlayerCallback callback) {
        mSkyLafitePlayerCallback = callback;
    }

    /**
     * Runs on the init thread. initOk is set at the end only when mTTSPlayer.init returns true.
     */
    private void initPlayer() {
        initOk = false;
        Log.e(TAG, "initPlayer start");
        mTTSPlayer = new a_2();
        ttsPlayerlistener = new DemoTTSPlayerListener();
        System.loadLibrary("ttsoff");
        // path stays empty unless one of the three app locations checked below starts with /system
        // or /vendor, in which case it becomes /system/lib. Each later check runs only while path
        // is still empty.
        String path = "";
        try {
            String libDir = mContext.getApplicationInfo().nativeLibraryDir;
            if (null != libDir && !TextUtils.isEmpty(libDir)) {
                if (libDir.startsWith("/system") || libDir.startsWith("/vendor")) {
                    path = "/system/lib";
                }
            }
            if (TextUtils.isEmpty(path)) {
                String resDir = mContext.getApplicationContext().getPackageResourcePath();
                Log.e(TAG, "pkgrespath: " + resDir);
                if (null != resDir && !TextUtils.isEmpty(resDir)) {
                    if (resDir.startsWith("/system") || resDir.startsWith("/vendor")) {
                        path = "/system/lib";
                    }
                }
            }
            if (TextUtils.isEmpty(path)) {
                String codeDir = mContext.getApplicationContext().getPackageCodePath();
                Log.e(TAG, "pkgcodepath: " + codeDir);
                if (null != codeDir && !TextUtils.isEmpty(codeDir)) {
                    if (codeDir.startsWith("/system") || codeDir.startsWith("/vendor")) {
                        path = "/system/lib";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e(TAG, "path: " + path);
        // The stream type follows the notification flag given to the constructor. On failure
        // sylEndTime is still created, so later clear and progress calls find a list.
        if (mTTSPlayer.init(mContext, path, ttsPlayerlistener)) {
            Log.d(TAG, "set streamtype");
            if (isNotification) {
                mTTSPlayer.setStreamType(AudioManager.STREAM_NOTIFICATION);
            } else {
                mTTSPlayer.setStreamType(AudioManager.STREAM_MUSIC);
            }
            mTTSPlayer.setWriteLog(true);
        } else {
            Log.e(TAG, "initPlayer failed");
            initFailed = true;
            sylEndTime = new ArrayList<Float>();
            return;
        }
        Log.e(TAG, "initPlayer success");
        // sylEndTime is created before initOk is set, so callers that see initOk also see the
        // list.
        sylEndTime = new ArrayList<Float>();
        initOk = true;
    }

    /**
     * Resets the per-utterance word and timing data, then posts a MSG_PLAY message carrying the
     * text. Before init succeeds the message is delayed 300 ms. play() checks the flags again when
     * the message runs and does nothing if init is still pending.
     */
    public void doSynthPlay(String tts) {
        chars = new String[]{};
        // the list only exists once the init thread has run
        if (sylEndTime != null) {
            sylEndTime.clear();
        }
        final Message msg = mHandler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putString("tts", tts);
        msg.setData(bundle);
        msg.what = MSG_PLAY;
        if (initOk) {
            mHandler.sendMessage(msg);
        } else {
            mHandler.sendMessageDelayed(msg, 300);
        }
    }

    /**
     * Runs on the handler's thread. Speed is reset to 1.0 on every call, and the sub channel is
     * switched on after play is issued. If init failed, an error message is posted instead, which
     * reaches the callback as onError(-1).
     */
    private void play(String tts) {
        try {
            if (initOk) {
                mTTSPlayer.setSpeed(Float.valueOf("1.0"));
                mTTSPlayer.play(tts, "");
                setAudioManagerParams(true);
            } else if (initFailed) {
                mHandler.sendEmptyMessage(MSG_PLAY_ERROR);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The engine is stopped only after a successful init, but the sub channel is switched off in
     * every case.
     */
    public void doSynthStop() {
        try {
            if (initOk) {
                mTTSPlayer.stop();
            }
            setAudioManagerParams(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Engine callbacks. Those that matter to the caller post a message to mHandler rather than
     * calling the callback directly, so the callback runs on the handler's thread.
     */
    class DemoTTSPlayerListener implements a {

        @Override
        public void onStart() {

        }

        @Override
        public void onEnd(String info) {
            Log.w(TAG, info + " onend");
            mHandler.sendEmptyMessage(MSG_PLAY_END);
        }

        @Override
        public void onError(int errCode) {
            Log.w(TAG, errCode + " errCode");
            mHandler.sendEmptyMessage(MSG_PLAY_ERROR);
        }

        @Override
        public void onPause() {
            Log.w(TAG, "onpause");
        }

        @Override
        public void onResume() {
            Log.w(TAG, "onresume");
        }

        @Override
        public void onSpeakProgress(Float currentPlayTime) {
            // Finds the first syllable whose end time is later than currentPlayTime. With
            // sylEndTime [0.2, 0.5, 0.9], a time of 0.6 gives index 2. A time of 0.95 gives index
            // 3, which equals the size and so matches no word.
            int index;
            for (index = 0; index < sylEndTime.size(); index++) {
                if (currentPlayTime < sylEndTime.get(index)) {
                    break;
                }
            }
            if (index < sylEndTime.size() && index < chars.length) {
                // chars[index] is the word currently being spoken; it is not used further
            }
        }

        /**
         * Appends this segment's words to chars and turns its durations into running end times.
         * The first duration builds on the last stored end time, or starts the list when it is
         * empty. For example, [0.2, 0.5] plus durations [0.3, 0.1] gives [0.2, 0.5, 0.8, 0.9].
         * sylTimeLen must hold at least one value, because index 0 is read unconditionally.
         */
        @Override
        public void onSegSyn(final String[] segswrd, final float[] sylTimeLen, final byte[] audioData) {
            //get text to gen speech
            String[] tempChars = new String[chars.length + segswrd.length];
            System.arraycopy(chars, 0, tempChars, 0, chars.length);
            System.arraycopy(segswrd, 0, tempChars, chars.length, segswrd.length);
            chars = tempChars;
            if (sylEndTime.isEmpty()) {
                sylEndTime.add(sylTimeLen[0]);
            } else {
                sylEndTime.add(sylEndTime.get(sylEndTime.size() - 1) + sylTimeLen[0]);
            }
            for (int i = 1; i < sylTimeLen.length; i++) {
                sylEndTime.add(sylEndTime.get(sylEndTime.size() - 1) + sylTimeLen[i]);
            }
        }

        @Override
        public void onSynEnd(Float time) {
            Log.w(TAG, "syn end " + time);
        }

        @Override
        public void onComplete() {
            Log.w(TAG, "audio complete");
            mHandler.sendEmptyMessage(MSG_PLAY_COMPLETE);
        }

    }

    /**
     * Acts only for notification players, passing setSubChannel=true or setSubChannel=false to
     * AudioManager; for other players it does nothing. It is called with true after play is
     * issued, and with false on stop, end, error and completion.
     */
    private void setAudioManagerParams(final boolean b) {
        try {
            Log.d(TAG, "setAudioManagerParams: isNotification = " + isNotification + ", b = " + b);
            if (isNotification && mAudioManager != null) {
                Log.d(TAG, "setSubChannel: " + b);
                if (b) {
                    mAudioManager.setParameters("setSubChannel=true");
                } else {
                    mAudioManager.setParameters("setSubChannel=false");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built with the no-argument Handler constructor in a field initializer, so it uses the Looper
     * of the thread that constructs the player, and that thread must have one. Every playback
     * outcome notifies the callback first and then switches the sub channel off.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PLAY_END:
                    if (mSkyLafitePlayerCallback != null) {
                        mSkyLafitePlayerCallback.onEnd("success");
                    }
                    setAudioManagerParams(false);
                    break;
                case MSG_PLAY_ERROR:
                    if (mSkyLafitePlayerCallback != null) {
                        mSkyLafitePlayerCallback.onError(-1);
                    }
                    setAudioManagerParams(false);
                    break;
                case MSG_PLAY_COMPLETE:
                    if (mSkyLafitePlayerCallback != null) {
                        mSkyLafitePlayerCallback.onComplete();
                    }
                    setAudioManagerParams(false);
                    break;
                case MSG_PLAY:
                    String tts = msg.getData().getString("tts");
                    // Missing or empty text is dropped without any callback.
                    if (tts != null && !TextUtils.isEmpty(tts)) {
                        play(tts);
                    }
                    break;
            }
        }
    };

    /**
     * Message codes: end 2, error 3, complete 4, play 5.
     */
    private final static int MSG_BASE = 1;
    private final static int MSG_PLAY_END = MSG_BASE + 1;
    private final static int MSG_PLAY_ERROR = MSG_PLAY_END + 1;
    private final static int MSG_PLAY_COMPLETE = MSG_PLAY_ERROR + 1;
    private final static int MSG_PLAY = MSG_PLAY_COMPLETE + 1;
}
