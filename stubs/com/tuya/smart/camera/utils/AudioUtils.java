// Stand-in for the Tuya smart-camera / home SDK (not served): only the members this app calls; answers come from a local stand-in cloud (TuyaStandInCloud), no network.
package com.tuya.smart.camera.utils;

import android.content.Context;
import android.media.AudioManager;

/** Switches the audio routing between talk mode and normal mode (local AudioManager calls). */
public final class AudioUtils {
    private AudioUtils() {
    }

    public static void getModel(Context context) {
        AudioManager am = audio(context);
        if (am != null) {
            am.setMode(AudioManager.MODE_IN_COMMUNICATION);
            am.setSpeakerphoneOn(true);
        }
    }

    public static void changeToNomal(Context context) {
        AudioManager am = audio(context);
        if (am != null) {
            am.setMode(AudioManager.MODE_NORMAL);
        }
    }

    private static AudioManager audio(Context context) {
        return context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
}
