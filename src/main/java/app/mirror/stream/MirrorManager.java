/*
 * Holds a lazily created, process-wide manager that tears down a screen-mirroring session through
 * release(). release() closes the capture view's video socket and the static audio, control and
 * command sockets, nulling each one so a second call skips it. It then cancels the heartbeat,
 * frame and keep-alive tasks, tells the capture callback to exit and disables the orientation
 * listener.
 */
package app.mirror.stream;

import android.content.Context;
import android.util.Log;

public class MirrorManager {

    public String TAG = "FMirrorManager";
    public String tag = TAG;
    public int screenWidth;
    public int screenHeight;
    public static MirrorManager instance = null;
    public Context context;
    public int orientation;
    public int lastOrientation;

    public static MirrorManager getInstance() {
        if (instance == null) {
            instance = new MirrorManager();
        }
        return instance;
    }

    public void release() {
        // The capture view is looked up from context, so context should be assigned before
        // release() is called.
        ScreenCaptureView capture = ScreenCaptureView.obtain(context);
        if (capture.videoSocket != null) {
            capture.videoSocket.close();
            capture.videoSocket = null;
        }

        if (ScreenCaptureView.audioSocket != null) {
            ScreenCaptureView.audioSocket.close();
            ScreenCaptureView.audioSocket = null;
        }

        if (ScreenCaptureView.controlSocket != null) {
            ScreenCaptureView.controlSocket.close();
            ScreenCaptureView.controlSocket = null;
        }

        if (ScreenCaptureView.cmdSocket != null) {
            ScreenCaptureView.cmdSocket.close();
            ScreenCaptureView.cmdSocket = null;
        }
        Log.d(capture.tag, "onDestroy");
        if (capture.heartbeat != null) {
            capture.heartbeat.cancel();
            capture.heartbeat = null;
        }
        if (capture.frameTask != null) {
            capture.frameTask.cancel();
            capture.frameTask = null;
        }
        if (capture.keepAlive != null) {
            capture.keepAlive.cancel();
            capture.keepAlive = null;
        }
        // The callback is told to exit only after the sockets and tasks are stopped, and the
        // orientation listener is disabled but its reference is kept.
        if(capture.captureCallback != null){
            capture.captureCallback.onExit();
        }
        if (capture.orientationListener != null) {
            capture.orientationListener.disable();
        }
    }
}
