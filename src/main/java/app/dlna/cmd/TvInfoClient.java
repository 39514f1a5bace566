/*
 * Passes every text reply to onGetTvInfo unparsed and keeps the socket open after it. Socket
 * failures and the reply timeout go to onGetTvInfoError.
 */
package app.dlna.cmd;

import app.dlna.callback.DeviceCallbacks.TvInfoCallback;

public class TvInfoClient extends BaseCmdClient {
    public TvInfoCallback listener;
    public String connectPayload;

    @Override
    public void onError(Exception e) {
        if (listener != null) {
            listener.onGetTvInfoError(e);
        }
    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onMessage(String s) {
        if (null!=listener){
            listener.onGetTvInfo(s);
        }
    }

    @Override
    public String getConnectPayload() {
        return connectPayload;
    }
}
