package h.b.a.a.dlna;

import app.dlna.callback.PlaybackCallbacks;

/**
 * task to be posted when no renderer device is given
 * 
 */
public class PlayFailureTask implements Runnable {

    public final PlaybackCallbacks.PlayCallback callback;

    public PlayFailureTask(
            DlnaBaseController dlnaBaseController,
			PlaybackCallbacks.PlayCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // The controller argument is not kept. The failure always carries the same fixed message.
        callback.onPlayFailure(new Exception("播放失败"));
    }
}
