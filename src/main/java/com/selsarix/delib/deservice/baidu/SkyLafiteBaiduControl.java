package com.selsarix.delib.deservice.baidu;

import android.content.Context;

import com.baidu.aip.asrwakeup3.core.recog.MyRecognizer;
import com.baidu.aip.asrwakeup3.core.recog.RecogResult;
import com.baidu.aip.asrwakeup3.core.recog.listener.IRecogListener;

import java.util.HashMap;

/**
 * Phone-side speech for the TV voice assistant: records through the Baidu ASR recognizer (the same
 * one RemoteDialogActivity uses) and hands the volume and the final recognised text to its callback
 * (RemoteManager sends the text to the TV with transmitVoiceText).
 */
public class SkyLafiteBaiduControl {

    public interface SkyLafiteBaiduControlCallback {
        void onVolume(int volume);

        void sendRecognition(String text);
    }

    private final Context context;
    private MyRecognizer recognizer;
    private SkyLafiteBaiduControlCallback callback;
    private boolean running;

    public SkyLafiteBaiduControl(Context context) {
        this.context = context;
    }

    public void setSkyLafiteBaiduControlCallback(SkyLafiteBaiduControlCallback callback) {
        this.callback = callback;
    }

    /** Starts one recognition; "touch" VAD, so it runs until stopRun or cancelRun. */
    public void startRun() {
        if (recognizer == null) {
            recognizer = new MyRecognizer(context, listener);
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("accept-audio-volume", true);
        params.put("vad", "touch");
        recognizer.start(params);
        running = true;
    }

    /** Ends the recording; the final result still arrives. */
    public void stopRun() {
        if (recognizer != null && running) {
            recognizer.stop();
        }
        running = false;
    }

    /** Ends the recording; RemoteManager drops results that arrive after a cancel. */
    public void cancelRun() {
        stopRun();
    }

    public void destroy() {
        running = false;
        if (recognizer != null) {
            recognizer.release();
            recognizer = null;
        }
        callback = null;
    }

    private final IRecogListener listener = new IRecogListener() {
        @Override
        public void onAsrReady() {
        }

        @Override
        public void onAsrBegin() {
        }

        @Override
        public void onAsrEnd() {
        }

        @Override
        public void onAsrPartialResult(String[] results, RecogResult recogResult) {
        }

        @Override
        public void onAsrOnlineNluResult(String nluResult) {
        }

        @Override
        public void onAsrFinalResult(String[] results, RecogResult recogResult) {
            running = false;
            if (callback != null && results != null && results.length > 0 && results[0] != null) {
                callback.sendRecognition(results[0]);
            }
        }

        @Override
        public void onAsrFinish(RecogResult recogResult) {
            running = false;
        }

        @Override
        public void onAsrFinishError(int errorCode, int subErrorCode, String descMessage, RecogResult recogResult) {
            running = false;
        }

        @Override
        public void onAsrLongFinish() {
        }

        @Override
        public void onAsrVolume(int volumePercent, int volume) {
            if (callback != null) {
                callback.onVolume(volumePercent);
            }
        }

        @Override
        public void onAsrAudio(byte[] data, int offset, int length) {
        }

        @Override
        public void onAsrExit() {
            running = false;
        }

        @Override
        public void onOfflineLoaded() {
        }

        @Override
        public void onOfflineUnLoaded() {
        }
    };
}
