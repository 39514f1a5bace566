package com.obbetia.deservice;

/**
 * Missing from the first commit: which DE protocol the connected TV speaks ("NEW" or "OLD", set
 * when a connection is made), whether it is a TV-pie TV, and the channel-server flags the
 * executor waits on. Until a connection sets it, the version is "NEW".
 */
public class SRTDEVersion {
    private static volatile String deVersion = "NEW";
    private static volatile boolean tvpiTV = false;

    /** Set once the TV has answered the first system-name query. */
    public static volatile boolean hasInitChannel = false;
    /** Whether that answer showed the TV has a channel server. */
    public static volatile boolean hasChannelServer = false;

    public static String getDEVersion() {
        return deVersion;
    }

    public static void setDEVersion(String version) {
        deVersion = version;
    }

    public static boolean isNewVersion() {
        return "NEW".equals(deVersion);
    }

    /** Remembers whether the device type is the TV-pie TV ("TVPiTV"). */
    public static void initTVPieTVFlag(String type) {
        tvpiTV = "TVPiTV".equals(type);
    }

    public static boolean isTVPiTV() {
        return tvpiTV;
    }
}
