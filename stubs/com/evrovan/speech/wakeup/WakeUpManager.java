// Stand-in for the Sogou on-phone speech SDK (com.evrovan.speech, not served: native engines and a speech cloud):
// keyword spotting is a native engine that is not served: it cannot be set up (initKWS answers false, the engine then
// reports its own "WakeUpManager init failed").
package com.evrovan.speech.wakeup;

import android.content.Context;

public final class WakeUpManager {
    private static WakeUpManager instance;
    private volatile boolean awake;

    private WakeUpManager() {
    }

    public static synchronized WakeUpManager getInstance(Context context) {
        if (instance == null) {
            instance = new WakeUpManager();
        }
        return instance;
    }

    public boolean initKWS() {
        return false;
    }

    public void releaseKWS() {
        awake = false;
    }

    public boolean isAwake() {
        return awake;
    }

    public void setIsAwake(boolean awake) {
        this.awake = awake;
    }

    public boolean startRecognize(short[] data) {
        return false;
    }

    public String getKeyWord() {
        return "";
    }

    public short[] getPreVoiceData() {
        return new short[0];
    }
}
