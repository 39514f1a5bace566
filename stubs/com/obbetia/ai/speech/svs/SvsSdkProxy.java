// Stand-in for the SVS speech cloud SDK proxy (cloud ASR, not served): only the members this app calls. It records
// from the microphone through com.selsarix.standin.StandInSpeech and recognises the transcript set for the run
// (system property tvpi.asr.transcript); nothing goes to a cloud. No speech or no transcript reports onError.
package com.obbetia.ai.speech.svs;

import android.content.Context;

import com.selsarix.standin.StandInSpeech;

import java.util.HashMap;

public class SvsSdkProxy {

    /** onError codes of this stand-in. */
    public static final int ERROR_AUDIO = 3;
    public static final int ERROR_NO_MATCH = 7;

    /** Called on the recording thread. */
    public interface SdkCallback {
        void onBeginningOfSpeech();

        void onEndOfSpeech();

        void onError(int error);

        void onPartialResults(String partial);

        void onPushResult(boolean success);

        void onResults(String result);

        void onRmsChanged(float rms);
    }

    public static class ProxyBuilder {
        private SdkCallback callback;

        public ProxyBuilder setContext(Context context) {
            return this;
        }

        public ProxyBuilder setClientVersion(String version) {
            return this;
        }

        public ProxyBuilder setMac(String mac) {
            return this;
        }

        public ProxyBuilder setModel(String model) {
            return this;
        }

        public ProxyBuilder setSn(String sn) {
            return this;
        }

        public ProxyBuilder setPushEnable(boolean enable) {
            return this;
        }

        public ProxyBuilder setType(String type) {
            return this;
        }

        public ProxyBuilder setSVSSDKCallBack(SdkCallback callback) {
            this.callback = callback;
            return this;
        }

        public SvsSdkProxy createSVSSDKProxy() {
            return new SvsSdkProxy(callback);
        }
    }

    private final SdkCallback callback;
    private StandInSpeech session;

    private SvsSdkProxy(SdkCallback callback) {
        this.callback = callback;
    }

    /** params "isVad" (Boolean): true ends the recording after the speech, false only at stopListening. */
    public synchronized void startListening(HashMap<String, Object> params) {
        if (session != null) {
            session.cancel();
        }
        boolean vad = params != null && Boolean.TRUE.equals(params.get("isVad"));
        final SdkCallback cb = callback;
        session = new StandInSpeech(new StandInSpeech.Listener() {
            @Override
            public void onRecordingStarted() {
            }

            @Override
            public void onSpeechStarted() {
                if (cb != null) cb.onBeginningOfSpeech();
            }

            @Override
            public void onVolume(int percent, float db) {
                if (cb != null) cb.onRmsChanged(db);
            }

            @Override
            public void onRecordingEnded() {
                if (cb != null) cb.onEndOfSpeech();
            }

            @Override
            public void onRecognised(String transcript) {
                if (cb != null) {
                    cb.onPartialResults(transcript);
                    cb.onResults(transcript);
                }
            }

            @Override
            public void onNothingHeard() {
                if (cb != null) cb.onError(ERROR_NO_MATCH);
            }

            @Override
            public void onAudioError(String message) {
                if (cb != null) cb.onError(ERROR_AUDIO);
            }
        }, vad);
        session.start();
    }

    public synchronized void stopListening() {
        if (session != null) {
            session.stop();
        }
    }

    public synchronized void cancelListening() {
        if (session != null) {
            session.cancel();
            session = null;
        }
    }
}
