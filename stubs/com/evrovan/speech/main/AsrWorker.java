// Stand-in for the Sogou on-phone speech SDK (com.evrovan.speech, not served: native engines and a speech cloud):
// the recogniser behind SogouAsrSemEngine. The SDK's licence check (com.evrovan.speech.authentication) stays in force:
// start() asks it, and only a licensed run recognises anything; a refusal is reported as the engine's error (its code
// is the licence check's). A licensed run hands back the transcript set for the run (StandInSpeech, the system
// property tvpi.asr.transcript) when the fed audio held speech, else the error "no speech".
package com.evrovan.speech.main;

import android.content.Context;

import com.evrovan.speech.authentication.AuthenticationManager;
import com.evrovan.speech.authentication.IAuthenticationUserListener;
import com.evrovan.speech.entity.SpeechError;
import com.evrovan.speech.entity.SpeechSemResult;
import com.evrovan.speech.listener.EngineCallback;
import com.selsarix.standin.StandInSpeech;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public abstract class AsrWorker {
    /** Reported when the recording held no speech or the run has no transcript. */
    public static final int ERROR_NO_SPEECH = -1;

    private final Context context;
    private final EngineCallback callback;
    private volatile CountDownLatch licence;
    private volatile SpeechError licenceError;
    private volatile boolean speechHeard;
    private volatile boolean cancelled;

    protected AsrWorker(Context context, EngineCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void start() {
        cancelled = false;
        speechHeard = false;
        licenceError = null;
        final CountDownLatch done = new CountDownLatch(1);
        licence = done;
        AuthenticationManager.getInstance(new IAuthenticationUserListener() {
            @Override
            public void onAuthenticationSucceed() {
                done.countDown();
            }

            @Override
            public void onAuthenticationError(int errorCode, String message) {
                licenceError = new SpeechError(errorCode, "speech licence refused: " + message);
                done.countDown();
            }
        }, context).isAuthenticated(context);
    }

    public void feedData(int sn, short[] data) {
        double sum = 0;
        for (short s : data) {
            sum += (double) s * s;
        }
        if (data.length > 0 && Math.sqrt(sum / data.length) >= StandInSpeech.SPEECH_RMS) {
            speechHeard = true;
        }
    }

    /** Ends the audio; the outcome comes to the engine's callback from another thread. */
    public void stop() {
        final CountDownLatch done = licence;
        Thread t = new Thread(() -> {
            try {
                if (done == null || !done.await(30, TimeUnit.SECONDS)) {
                    report(new SpeechError(-100005, "speech licence: no answer"));
                    return;
                }
            } catch (InterruptedException e) {
                return;
            }
            if (licenceError != null) {
                report(licenceError);
                return;
            }
            String text = StandInSpeech.transcript();
            if (!speechHeard || text.isEmpty()) {
                report(new SpeechError(ERROR_NO_SPEECH, "no speech"));
            } else if (!cancelled) {
                callback.onProcessAsrResult(new SpeechSemResult(Collections.singletonList(text)));
            }
        }, "AsrWorker");
        t.setDaemon(true);
        t.start();
    }

    private void report(SpeechError error) {
        if (!cancelled) {
            callback.onProcessError(error);
        }
    }

    public void cancel() {
        cancelled = true;
    }

    public void destroy() {
        cancelled = true;
    }
}
