package h.b.a.a.dlna;

import app.dlna.callback.PlaybackCallbacks;

/**
 * task to be posted when no control point is available to reach the
 * renderer
 * 
 */
public class PlayErrorTask implements Runnable {

    public final PlaybackCallbacks.PlayCallback callback;

    public PlayErrorTask(DlnaBaseController dlnaBaseController,
            PlaybackCallbacks.PlayCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // The controller argument is not kept. The failure always carries the same fixed message.
        callback.onPlayFailure(new Exception("播放失败"));
    }
}
