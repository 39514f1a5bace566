// Stand-in for the Agora RTC 4.x SDK (native engine, not served): only the members this app calls; no media, engines meet in RtcRelay on this machine.
package io.agora.rtc2.video;

import android.view.View;

public class VideoCanvas {
    public View view;
    public int renderMode;
    public int uid;
    public int mirrorMode;

    public VideoCanvas(View view, int renderMode, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }
}
