// Stand-in for the Sogou on-phone speech SDK (com.evrovan.speech, not served: native engines and a speech cloud):
// the cloud recogniser with the on-phone one as fallback: the stand-in recogniser of AsrWorker.
package com.evrovan.speech.main.asr;

import android.content.Context;

import com.evrovan.speech.listener.EngineCallback;
import com.evrovan.speech.main.AsrWorker;
import com.evrovan.speech.main.SogouAsrSemEngine;

import java.util.List;

public class OnlineOfflineAsr extends AsrWorker {
    public OnlineOfflineAsr(Context context, EngineCallback callback, int needSemantics, int clearHistory, String cityName,
                            SogouAsrSemEngine engine, String imeiNo, String lastIntent, int onlineModelMode, String appId,
                            String accessKey, int sendPacketInterval, String packageName, boolean needWakeUp,
                            boolean rebuildOfflineModel, List<String> offlineAsrLabels, List<String[]> offlineNames) {
        super(context, callback);
    }
}
