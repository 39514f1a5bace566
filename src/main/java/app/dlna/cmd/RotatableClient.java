/*
 * Asks the device whether its screen can rotate and passes the param of the single reply to
 * onCheck, closing the socket afterwards. The reply must have type ScreenRotationReturn and cmd
 * IsRotatable.
 */
package app.dlna.cmd;

import android.text.TextUtils;

import app.dlna.callback.CheckCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class RotatableClient extends BaseCmdClient {
    public CheckCallback listener;
    public String connectPayload;

    @Override
    public void onError(Exception e) {
        if (listener != null) {
            listener.onerror(e);
        }
    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onMessage(String cmdMsg) {
        String data = null;
        try {
            JSONObject jsonObject = new JSONObject(cmdMsg);
            String mType = jsonObject.getString("type");
            String cmd = jsonObject.getString("cmd");
            String param = jsonObject.getString("param");
            // There is no separate empty-param branch here. An empty param still ends as data
            // abnormal through the isEmpty test below, as do bad JSON and a missing key.
            if (TextUtils.isEmpty(mType) || !mType.equals("ScreenRotationReturn")) {
            } else if (TextUtils.isEmpty(cmd) || !cmd.equals("IsRotatable")) {
            } else {
                data = param;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(data)) {
            if (null != listener) {
                listener.onerror(new IllegalAccessException("data abnormal"));
            }
        } else {
            if (null != listener) {
                listener.onCheck(data);
            }
        }
        closeSocket();
    }

    @Override
    public String getConnectPayload() {
        return connectPayload;
    }
}
