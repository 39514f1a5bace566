// Stand-in for the Sogou on-phone speech SDK (com.evrovan.speech, not served: native engines and a speech cloud):
// the cloud recogniser: the stand-in recogniser of AsrWorker.
package com.evrovan.speech.main.asr;

import android.content.Context;

import com.evrovan.speech.listener.EngineCallback;
import com.evrovan.speech.main.AsrWorker;
import com.evrovan.speech.main.SogouAsrSemEngine;

public class OnlineAsr extends AsrWorker {
    public OnlineAsr(Context context, int clearHistory, int needSemantics, String cityName, SogouAsrSemEngine engine,
                     String imeiNo, String lastIntent, int onlineModelMode, String appId, String accessKey,
                     int sendPacketInterval, String packageName, boolean needWakeUp, EngineCallback callback) {
        super(context, callback);
    }
}
