// Stand-in for the Sogou on-phone speech SDK (com.evrovan.speech, not served: native engines and a speech cloud):
// the location SogouAsrSemEngine hands the recogniser (kept; the stand-in recogniser does not use it).
package com.evrovan.speech.settings;

public final class CustomizeSetting {
    private static double latitude;
    private static double longitude;

    private CustomizeSetting() {
    }

    public static void setLatitude(double value) {
        latitude = value;
    }

    public static void setLongitude(double value) {
        longitude = value;
    }
}
