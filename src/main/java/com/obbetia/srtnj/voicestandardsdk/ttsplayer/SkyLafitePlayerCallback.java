package com.obbetia.srtnj.voicestandardsdk.ttsplayer;

/** What SkyLafitePlayer reports about a spoken text. */
public interface SkyLafitePlayerCallback {
    void onEnd(String info);

    void onError(int errCode);

    void onComplete();
}
