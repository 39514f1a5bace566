// Stand-in for the Baidu ASR demo core (native speech engine and cloud, not served): only the members this app calls.
// It records from the microphone through com.selsarix.standin.StandInSpeech and recognises the transcript set for
// the run (system property tvpi.asr.transcript); no speech or no transcript ends in a "no match" error.
package com.baidu.aip.asrwakeup3.core.recog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.aip.asrwakeup3.core.recog.listener.IRecogListener;
import com.selsarix.standin.StandInSpeech;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * start(params) records; with "vad" = "touch" the recording lasts until stop(), otherwise it also ends
 * by itself after the speech. Callbacks come on the main thread, as the listener's users expect.
 */
public class MyRecognizer {
    public static final int ERROR_AUDIO = 3;
    public static final int ERROR_RECORDER_UNAVAILABLE = 3001;
    public static final int ERROR_NO_MATCH = 7;
    public static final int ERROR_NO_MATCH_SUB = 7001;

    private final IRecogListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private StandInSpeech session;
    private boolean released;

    public MyRecognizer(Context context, IRecogListener listener) {
        this.listener = listener;
    }

    public void start(Map<String, Object> params) {
        if (released || listener == null) {
            return;
        }
        if (session != null) {
            session.cancel();
        }
        boolean touch = params != null && "touch".equals(String.valueOf(params.get("vad")));
        final StandInSpeech[] own = new StandInSpeech[1];
        own[0] = new StandInSpeech(new StandInSpeech.Listener() {
            @Override
            public void onRecordingStarted() {
                post(own[0], listener::onAsrReady);
            }

            @Override
            public void onSpeechStarted() {
                post(own[0], listener::onAsrBegin);
            }

            @Override
            public void onVolume(int percent, float db) {
                post(own[0], () -> listener.onAsrVolume(percent, percent));
            }

            @Override
            public void onRecordingEnded() {
                post(own[0], listener::onAsrEnd);
            }

            @Override
            public void onRecognised(String transcript) {
                String[] results = {transcript};
                RecogResult result = new RecogResult(resultJson("final_result", transcript), transcript, 0, 0, "");
                post(own[0], () -> {
                    listener.onAsrPartialResult(results, result);
                    listener.onAsrFinalResult(results, result);
                    listener.onAsrFinish(result);
                    listener.onAsrExit();
                });
            }

            @Override
            public void onNothingHeard() {
                error(own[0], ERROR_NO_MATCH, ERROR_NO_MATCH_SUB, "No recognition result match");
            }

            @Override
            public void onAudioError(String message) {
                error(own[0], ERROR_AUDIO, ERROR_RECORDER_UNAVAILABLE, message);
            }
        }, !touch);
        session = own[0];
        session.start();
    }

    /** Ends the recording; the result still arrives. */
    public void stop() {
        if (session != null) {
            session.stop();
        }
    }

    public void release() {
        released = true;
        if (session != null) {
            session.cancel();
            session = null;
        }
        main.removeCallbacksAndMessages(null);
    }

    private void error(StandInSpeech from, int error, int subError, String desc) {
        String json;
        try {
            json = new JSONObject().put("error", error).put("sub_error", subError).put("desc", desc).toString();
        } catch (JSONException e) {
            json = "{}";
        }
        RecogResult result = new RecogResult(json, null, error, subError, desc);
        post(from, () -> {
            listener.onAsrFinishError(error, subError, desc, result);
            listener.onAsrExit();
        });
    }

    private static String resultJson(String type, String text) {
        try {
            return new JSONObject().put("results_recognition", new JSONArray().put(text))
                    .put("result_type", type).put("best_result", text).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    /** Only the current session of an unreleased recognizer reaches the listener. */
    private void post(StandInSpeech from, Runnable r) {
        main.post(() -> {
            if (!released && session == from) {
                r.run();
            }
        });
    }
}
