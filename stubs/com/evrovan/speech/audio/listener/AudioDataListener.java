// Stand-in for the Sogou on-phone speech SDK (com.evrovan.speech, not served: native engines and a speech cloud):
// what AudioPipeline tells the engine about the audio it reads.
package com.evrovan.speech.audio.listener;

public interface AudioDataListener {
    void onAudioBegin();

    void onAudioPause();

    void onAudioResume();

    void onAudioDataReceived(int sn, short[] data);

    void onAudioEnd();

    void onAudioError(int errcode, String msg);
}
