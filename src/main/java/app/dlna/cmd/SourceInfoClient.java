/*
 * Fetches source information from the device and closes the socket after the single reply. The
 * reply must have type MessageReturn, cmd GetSourceInfoReturn and a non-empty param, which is
 * passed as a string to onSessionData. Bad JSON, a missing key or a mismatch reaches
 * onSessionDataError as data abnormal, while socket failures or the timeout pass their own
 * exception.
 */
package app.dlna.cmd;

import android.text.TextUtils;

import app.dlna.callback.DeviceCallbacks.SessionDataCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class SourceInfoClient extends BaseCmdClient {
    public SessionDataCallback listener;
    public String connectPayload;

    @Override
    public void onError(Exception e) {
        if (listener != null) {
            listener.onSessionDataError(e);
        }
    }

    @Override
    public void onConnected() {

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
            } else if (TextUtils.isEmpty(cmd) || !cmd.equals("GetSourceInfoReturn")) {
            } else if (TextUtils.isEmpty(param)) {
            } else {
                data = param;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(data)) {
            if (null != listener) {
                listener.onSessionDataError(new IllegalAccessException("data abnormal"));
            }
        } else {
            if (null != listener) {
                listener.onSessionData(data);
            }
        }

        // Because the socket is closed after either outcome, each query needs a fresh connect.
        closeSocket();
    }

    @Override
    public String getConnectPayload() {
        return connectPayload;
    }
}
