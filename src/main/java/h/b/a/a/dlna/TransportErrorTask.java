/*
 * Runnable that reports a fixed "操作失败" failure to a transport callback when run; only the callback
 * is kept from its constructor arguments.
 */
package h.b.a.a.dlna;

import app.dlna.callback.PlaybackCallbacks;

public class TransportErrorTask implements Runnable {

    public final PlaybackCallbacks.TransportCallback callback;

    public TransportErrorTask(
            DlnaBaseController dlnaBaseController,
			PlaybackCallbacks.TransportCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onTransportFailure(new Exception("操作失败"));
    }
}
