/*
 * Queries the device's current screen rotation and reports it as an int, closing the socket after
 * the reply. A reply must have type ScreenRotationReturn and cmd GetRotation, and its param is
 * parsed by formatRotation. Replies that fail those checks or do not parse go to
 * onTVRotationError.
 */
package app.dlna.cmd;

import android.text.TextUtils;
import android.util.Log;

import app.dlna.callback.TVRotationCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class RotationClient extends BaseCmdClient {
    public TVRotationCallback listener;
    public String connectPayload;

    @Override
    public void onError(Exception e) {
        if (listener != null) {
            listener.onTVRotationError(e);
        }
    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onMessage(String cmdMsg) {
        Log.e("dev", "onCmdRecv: " + cmdMsg);
        String data = null;
        try {
            JSONObject jsonObject = new JSONObject(cmdMsg);
            String mType = jsonObject.getString("type");
            String cmd = jsonObject.getString("cmd");
            String param = jsonObject.getString("param");
            if (TextUtils.isEmpty(mType) || !mType.equals("ScreenRotationReturn")) {
            } else if (TextUtils.isEmpty(cmd) || !cmd.equals("GetRotation")) {
            } else {
                data = param;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(data)) {
            if (null != listener) {
                listener.onTVRotationError(new IllegalAccessException("data abnormal"));
            }
        } else if (listener != null) {
            int rotation = formatRotation(data);
            if (rotation == -1) {
                listener.onTVRotationError(new IllegalAccessException("data Exception"));
            } else {
                listener.onTVRotation(rotation);
            }
        }
        closeSocket();
    }

    @Override
    public String getConnectPayload() {
        return connectPayload;
    }

    /**
     * Returns -1 when the text is not a decimal int, so "90" gives 90 while "abc" gives -1. A
     * device that actually sends "-1" is therefore reported as an error too.
     */
    private int formatRotation(String data) {
        int result = -1;
        try {
            result = Integer.parseInt(data);
        } catch (Exception e) {
            Log.e("dev", "formatRotation: ");
        }

        return result;
    }
}
