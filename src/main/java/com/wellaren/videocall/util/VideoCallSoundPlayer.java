package com.wellaren.videocall.util;

import android.media.AudioManager;
import android.media.ToneGenerator;
import android.util.Log;

/**
 * Call sounds from the system tone generator: RING repeats until stop(), DING is a short beep when
 * a member leaves, PEER_BUSY a busy tone for a few seconds.
 */
public class VideoCallSoundPlayer {
    private static final String TAG = "VideoCallSoundPlayer";

    public enum RingerTypeEnum {
        RING, DING, PEER_BUSY
    }

    private static final VideoCallSoundPlayer INSTANCE = new VideoCallSoundPlayer();
    private ToneGenerator toneGenerator;

    public static VideoCallSoundPlayer instance() {
        return INSTANCE;
    }

    public synchronized void play(RingerTypeEnum type) {
        stop();
        int tone;
        int durationMs;
        int stream;
        switch (type) {
            case RING:
                tone = ToneGenerator.TONE_SUP_RINGTONE;
                durationMs = -1;
                stream = AudioManager.STREAM_RING;
                break;
            case PEER_BUSY:
                tone = ToneGenerator.TONE_SUP_BUSY;
                durationMs = 4000;
                stream = AudioManager.STREAM_VOICE_CALL;
                break;
            case DING:
            default:
                tone = ToneGenerator.TONE_PROP_BEEP;
                durationMs = 200;
                stream = AudioManager.STREAM_VOICE_CALL;
                break;
        }
        try {
            toneGenerator = new ToneGenerator(stream, 80);
            toneGenerator.startTone(tone, durationMs);
        } catch (RuntimeException e) {
            Log.w(TAG, "play " + type + ": " + e);
            toneGenerator = null;
        }
    }

    public synchronized void stop() {
        if (toneGenerator != null) {
            try {
                toneGenerator.stopTone();
                toneGenerator.release();
            } catch (RuntimeException e) {
                Log.w(TAG, "stop: " + e);
            }
            toneGenerator = null;
        }
    }
}
