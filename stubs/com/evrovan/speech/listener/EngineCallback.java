// Stand-in for the Sogou on-phone speech SDK (com.evrovan.speech, not served: native engines and a speech cloud):
// what the recogniser reports to SogouAsrSemEngine.
package com.evrovan.speech.listener;

import com.evrovan.speech.entity.SpeechError;
import com.evrovan.speech.entity.SpeechSemResult;

public interface EngineCallback {
    void onProcessAsrPartResult(SpeechSemResult result);

    void onProcessAsrResult(SpeechSemResult result);

    void onProcessError(SpeechError error);
}
