package com.selsarix.tvpi.utils;

import com.selsarix.tvpi.data.VoiceTipsResp;

/**
 * The voice-command tips loaded from the server and which group is shown next; kept for the
 * life of the process.
 */
public class VoiceTipsHolder {

    public static VoiceTipsResp voiceTipsResp;

    public static int tipIndex = 0;

    private VoiceTipsHolder() {
    }
}
