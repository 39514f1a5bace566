// Stand-in for the Sogou on-phone speech SDK (com.evrovan.speech, not served: native engines and a speech cloud):
// the network type SogouAsrSemEngine picks its read timeout from ("wifi" 0, "4g" 2, "3g" 3, other 1, "none" -1).
package com.evrovan.speech.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkInfo2 {
    private final ConnectivityManager cm;

    public NetworkInfo2(TelephonyManager tm, ConnectivityManager cm, Context context) {
        this.cm = cm;
    }

    public String getNetType() {
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public int getNetTypeCode(String netType) {
        switch (netType) {
            case "wifi":
                return 0;
            case "4g":
                return 2;
            case "3g":
                return 3;
            case "none":
                return -1;
            default:
                return 1;
        }
    }
}
