// Stand-in for the Sogou on-phone speech SDK (com.evrovan.speech, not served: native engines and a speech cloud):
// the on-phone (native) recogniser: the stand-in recogniser of AsrWorker.
package com.evrovan.speech.main.asr;

import android.content.Context;

import com.evrovan.speech.listener.EngineCallback;
import com.evrovan.speech.main.AsrWorker;

import java.util.List;

public class OfflineAsr extends AsrWorker {
    public OfflineAsr(Context context, boolean rebuildOfflineModel, List<String> labels, List<String[]> names,
                      EngineCallback callback, int needSemantics) {
        super(context, callback);
    }
}
