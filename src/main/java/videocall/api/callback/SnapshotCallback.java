package videocall.api.callback;

import com.selsarix.videocall.rtc.other.SnapShotResult;

/**
 * Result of RtcEngine2.takeSnapshot.
 */
public interface SnapshotCallback {
    void onTaken(SnapShotResult result);
}
