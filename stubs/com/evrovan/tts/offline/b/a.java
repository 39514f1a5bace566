// Stand-in for the Sogou offline TTS SDK's player listener (obfuscated names, a native engine, not served): the
// callbacks the app's SkyLafitePlayer implements.
package com.evrovan.tts.offline.b;

public interface a {
    void onStart();

    void onEnd(String info);

    void onError(int errCode);

    void onPause();

    void onResume();

    void onSpeakProgress(Float currentPlayTime);

    void onSegSyn(String[] segswrd, float[] sylTimeLen, byte[] audioData);

    void onSynEnd(Float time);

    void onComplete();
}
