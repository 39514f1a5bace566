// Stand-in for the Sogou on-phone speech SDK (com.evrovan.speech, not served: native engines and a speech cloud):
// what SogouAsrSemEngine reports to the app.
package com.evrovan.speech.listener;

import com.evrovan.speech.entity.SpeechError;
import com.evrovan.speech.entity.SpeechSemResult;

public interface SpeechUserListener {
    void onReadyForSpeech();

    void onEndOfSpeech();

    void onError(SpeechError error);

    void onPartResult(SpeechSemResult result);

    void onResult(SpeechSemResult result);

    void onRawBufferReceived(short[] data);

    void onVolumeChanged(double volume);

    boolean onWakeUpSuccess(String wakeUpWord);

    void onAudioRecordReleased();
}
