/*
 * Forwards every text reply from the device to the listener unparsed and leaves the socket open,
 * so several replies can arrive on one connection. Socket failures go to onMediaSourceError.
 */
package app.dlna.cmd;

import app.dlna.callback.DeviceCallbacks.MediaSourceCallback;

public class MediaSourceClient extends BaseCmdClient {
    public MediaSourceCallback listener;
    public String connectPayload;

    @Override
    public void onError(Exception e) {
        if (listener != null) {
            listener.onMediaSourceError(e);
        }
    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onMessage(String s) {
        if (listener != null) {
            listener.onMediaSource(s);
        }
    }

    @Override
    public String getConnectPayload() {
        return this.connectPayload;
    }
}
