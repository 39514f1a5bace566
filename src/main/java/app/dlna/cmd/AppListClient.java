/*
 * Requests the app list from a device over the command websocket and turns its single reply into a
 * success or error callback. connectWithListener starts the connection, and the base class later
 * reads the stored payload through getConnectPayload and sends it once the socket opens. The
 * socket is closed after every reply.
 */
package app.dlna.cmd;

import android.text.TextUtils;

import app.dlna.callback.DeviceCallbacks.AppListCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class AppListClient extends BaseCmdClient {
    public AppListCallback listener;
    public String connectPayload;

    /**
     * connect only starts an asynchronous open, so the listener and payload stored on the next
     * lines are read later by the base class's connect callback.
     */
    public void connectWithListener(String ip, String payload, AppListCallback listener) {
        connect(ip);
        this.listener = listener;
        this.connectPayload = payload;
    }

    @Override
    public void onMessage(String s) {
        String data = null;
        try {
            JSONObject jsonObject = new JSONObject(s);
            String mType = jsonObject.getString("type");
            String cmd = jsonObject.getString("cmd");
            String param = jsonObject.getString("param");
            if (TextUtils.isEmpty(mType) || !mType.equals("MessageReturn")) {
            } else if (TextUtils.isEmpty(cmd) || !cmd.equals("GetAppList")) {
            } else if (TextUtils.isEmpty(param)) {
            } else {
                data = param;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // data stays null after bad JSON, a missing key, or a type other than MessageReturn, a cmd
        // other than GetAppList or an empty param, so each of these reports data abnormal.
        if (TextUtils.isEmpty(data)) {
            if (null != listener) {
                listener.onAppListResultError(new IllegalAccessException("data abnormal"));
            }
        } else {
            if (null != listener) {
                listener.onAppListResult(data);
            }
        }

        closeSocket();
    }

    @Override
    public String getConnectPayload() {
        return this.connectPayload;
    }

    @Override
    public void onError(Exception e) {
        if (listener != null) {
            listener.onAppListResultError(e);
        }
    }

    @Override
    public void onConnected() {

    }
}
