// Stand-in for the Sogou on-phone speech SDK (com.evrovan.speech, not served: native engines and a speech cloud):
// what AecProcessor reports to the engine.
package com.evrovan.speech.aec.listener;

public interface AecListener {
    void onVoiceEnded();

    void onError(int errcode);

    void onAecAudioDataReceived(int sn, short[] data);
}
