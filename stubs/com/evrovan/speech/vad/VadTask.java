// Stand-in for the Sogou on-phone speech SDK (com.evrovan.speech, not served: native engines and a speech cloud):
// voice activity detection on its own thread: it takes the engine's frames (message 0, arg1 = sn, obj = samples),
// hands them back to the engine as VAD-processed data, and with auto-stop ends the listening when the speech is
// followed by VadSettings' end wait, or when no speech comes within the begin wait. Speech = a frame as loud as StandInSpeech counts as speech.
package com.evrovan.speech.vad;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evrovan.speech.main.SogouAsrSemEngine;
import com.selsarix.standin.StandInSpeech;

public class VadTask implements Runnable {
    private final SogouAsrSemEngine engine;
    private final int sampleRate;
    private volatile boolean running;
    private volatile boolean paused;
    private boolean speechHeard;
    private long silenceSamples;
    private long samples;
    private boolean ended;

    public VadTask(SogouAsrSemEngine engine, int sampleRate, boolean externalAudio) {
        this.engine = engine;
        this.sampleRate = sampleRate > 0 ? sampleRate : 16000;
    }

    public boolean isThreadRunning() {
        return running;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    @Override
    public void run() {
        Looper.prepare();
        final Looper looper = Looper.myLooper();
        engine.setmVadTaskHandler(new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what != 0 || paused || ended) {
                    return;
                }
                short[] data = (short[]) msg.obj;
                engine.getAsrSemMainHandler()
                        .obtainMessage(SogouAsrSemEngine.MSG_RECEIVE_VAD_PROCESSED_DATA, msg.arg1, msg.arg1, data).sendToTarget();
                if (msg.arg1 < 0) {
                    ended = true;
                    looper.quitSafely();
                    return;
                }
                double sum = 0;
                for (short s : data) {
                    sum += (double) s * s;
                }
                boolean speech = data.length > 0 && Math.sqrt(sum / data.length) >= StandInSpeech.SPEECH_RMS;
                samples += data.length;
                if (speech) {
                    speechHeard = true;
                    silenceSamples = 0;
                } else {
                    silenceSamples += data.length;
                }
                if (engine.isAutoStop()
                        && ((speechHeard && silenceSamples >= VadSettings.maxEndWaitTime * sampleRate)
                        || (!speechHeard && samples >= VadSettings.maxBeginWaitTime * sampleRate))) {
                    ended = true;
                    engine.getAsrSemMainHandler().obtainMessage(SogouAsrSemEngine.MSG_ON_AEC_END).sendToTarget();
                    looper.quitSafely();
                }
            }
        });
        running = true;
        try {
            Looper.loop();
        } finally {
            running = false;
        }
    }
}
