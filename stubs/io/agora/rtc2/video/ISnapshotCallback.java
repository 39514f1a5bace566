// Stand-in for the Agora RTC 4.x SDK (native engine, not served): only the members this app calls; no media, engines meet in RtcRelay on this machine.
package io.agora.rtc2.video;

public interface ISnapshotCallback {
    void onSnapshotTaken(String channel, int uid, String filePath, int width, int height, int errCode);
}
