// Stand-in for the Agora RTC 4.x SDK (native engine, not served): only the members this app calls; no media, engines meet in RtcRelay on this machine.
package io.agora.rtc2;

public class Constants {
    public static final int AUDIO_PROFILE_DEFAULT = 0;
    public static final int AUDIO_SCENARIO_GAME_STREAMING = 3;
    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;
    public static final int CLIENT_ROLE_BROADCASTER = 1;
}
