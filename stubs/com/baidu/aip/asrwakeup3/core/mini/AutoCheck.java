// Stand-in for the Baidu ASR demo core (native speech engine and cloud, not served): only the members this app calls; the recogniser is com.selsarix.standin.StandInSpeech.
package com.baidu.aip.asrwakeup3.core.mini;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.Map;

/** Checks the ASR set-up; the result (message 100, obj = this) names the stand-in recogniser in use. */
public class AutoCheck {
    private final Handler handler;
    private String errorMessage = "";

    public AutoCheck(Context context, Handler handler, boolean enableOffline) {
        this.handler = handler;
    }

    public void checkAsr(Map<String, Object> params) {
        synchronized (this) {
            errorMessage = "[WARN] No speech engine in this build: stand-in recogniser (transcript from the system property "
                    + com.selsarix.standin.StandInSpeech.PROP_TRANSCRIPT + ")";
        }
        if (handler != null) {
            Message msg = handler.obtainMessage(100, this);
            handler.sendMessage(msg);
        }
    }

    public synchronized String obtainErrorMessage() {
        return errorMessage;
    }
}
