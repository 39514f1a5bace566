// Stand-in for the Sogou offline TTS SDK's player (obfuscated names, a native engine, not served): only the members
// the app calls; the engine cannot be set up (init answers false), so nothing is ever spoken.
package com.evrovan.tts.offline;

import android.content.Context;

import com.evrovan.tts.offline.b.a;

public class a_2 {

    public boolean init(Context context, String libPath, a listener) {
        return false;
    }

    public void setStreamType(int streamType) {
    }

    public void setWriteLog(boolean writeLog) {
    }

    public void setSpeed(float speed) {
    }

    public void play(String text, String extra) {
    }

    public void stop() {
    }
}
