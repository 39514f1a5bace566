// Stand-in for the Sogou on-phone speech SDK (com.evrovan.speech, not served: native engines and a speech cloud):
// the voice-activity settings SogouAsrSemEngine sets; VadTask reads them.
package com.evrovan.speech.vad;

public final class VadSettings {
    static volatile float dbPower;
    static volatile double maxBeginWaitTime = 5;
    static volatile double maxEndWaitTime = 1;

    private VadSettings() {
    }

    public static void setDbPower(float value) {
        dbPower = value;
    }

    public static void setMaxBeginWaitTime(double seconds) {
        maxBeginWaitTime = seconds;
    }

    public static void setMaxEndWaitTime(double seconds) {
        maxEndWaitTime = seconds;
    }
}
