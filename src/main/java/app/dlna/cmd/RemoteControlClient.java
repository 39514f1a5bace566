/*
 * Keeps one shared remote-control connection to the server address supplied by DlnaController.
 * Keys go through sendOrConnect, which sends on the open socket when connected and otherwise opens
 * a new connection. Each reply is forwarded raw to remoteControlListener.
 */
package app.dlna.cmd;

import android.content.Context;

import app.dlna.callback.DeviceCallbacks.RemoteControlCallback;
import app.dlna.connect.DlnaController;

public class RemoteControlClient extends BaseCmdClient {
    public static RemoteControlClient instance = null;
    public String connectPayload;
    public RemoteControlCallback remoteControlListener;
    public boolean connected;

    /**
     * The instance is created on the first call and returned on every later one.
     */
    public static RemoteControlClient getInstance() {
        if (instance == null) {
            instance = new RemoteControlClient();
        }
        return instance;
    }

    public void connectFromContext(Context context) {
        connectOnce(DlnaController.getInstance(context).getServerIp());
    }

    @Override
    public void onConnected() {
        connected = true;
    }

    @Override
    public String getConnectPayload() {
        return connectPayload;
    }

    @Override
    public void onMessage(String s) {
        if (remoteControlListener != null) {
            remoteControlListener.remoteControl(s);
        }
    }

    @Override
    public void onError(Exception e) {
        connected = false;
        if (remoteControlListener != null) {
            remoteControlListener.remoteControlError(e);
        }
    }


    /** Closes the open remote-control socket; the next key opens a new one. */
    public void closeConnection() {
        connected = false;
        closeSocket();
        socket = null;
    }

    public void sendOrConnect(Context context, String payload) {

        // When not connected, this path opens a connection but does not send payload. The open
        // sends the connectPayload field instead, and connected becomes true only once onConnected
        // runs.
        if (connected && socket != null) {
            socket.send(payload);
        } else {
            connectOnce(DlnaController.getInstance(context).getServerIp());
        }
    }
}
