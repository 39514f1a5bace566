// Stand-in for the Tuya smart-camera / home SDK (not served): only the members this app calls; answers come from a local stand-in cloud (TuyaStandInCloud), no network.
package com.tuya.smart.android.camera.timeline;

public interface OnBarMoveListener {
    void onBarMove(long startTime, long endTime, long currentTime);

    void onBarMoveFinish(long startTime, long endTime, long currentTime);

    void onBarActionDown();
}
