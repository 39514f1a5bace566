/*
 * Treats any text reply, whatever its content, as playback success, and treats socket failures or
 * the timeout as failure. The payload sent on open is held in the field connect.
 */
package app.dlna.cmd;

import app.dlna.callback.PlaybackCallbacks.PlayCallback;

public class PlayClient extends BaseCmdClient {
    public PlayCallback listener;
    public String connect;

    @Override
    public void onError(Exception e) {
        if (listener != null) {
            listener.onPlayFailure(e);
        }
    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onMessage(String s) {
        if (null != listener) {
            listener.onPlaySuccess();
        }
    }

    @Override
    public String getConnectPayload() {
        return connect;
    }
}
