// Stand-in for the Tuya smart-camera / home SDK (not served): only the members this app calls; no cloud, calls fail through their callbacks.
package com.tuya.smart.android.camera.timeline;

public interface OnBarMoveListener {
    void onBarMove(long startTime, long endTime, long currentTime);

    void onBarMoveFinish(long startTime, long endTime, long currentTime);

    void onBarActionDown();
}
