/*
 * Fetches the device's function data over the command websocket and closes the socket after the
 * single reply. A reply counts only when type is MessageReturn, cmd is GetFunction and param is
 * non-empty. That param string goes to onFunction, and everything else, including unparsable JSON,
 * reaches onFunctionError.
 */
package app.dlna.cmd;

import android.text.TextUtils;

import app.dlna.callback.DeviceCallbacks.TVFunctionCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class FunctionClient extends BaseCmdClient {
    public TVFunctionCallback listener;
    public String connectPayload;

    @Override
    public void onError(Exception e) {
        if (listener != null){
            listener.onFunctionError(e);
        }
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
            } else if (TextUtils.isEmpty(cmd) || !cmd.equals("GetFunction")) {
            } else if (TextUtils.isEmpty(param)) {
            } else {
                data = param;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // data is still null after a JSONException or any failed check above, so each of those
        // paths reports the same data abnormal error.
        if (TextUtils.isEmpty(data)) {
            if (null != listener) {
                listener.onFunctionError(new IllegalAccessException("data abnormal"));
            }
        } else {
            if (null != listener) {
                listener.onFunction(data);
            }
        }

        closeSocket();
    }

    @Override
    public String getConnectPayload() {
        return connectPayload;
    }

    @Override
    public void onConnected() {

    }
}
