/*
 * Asks the device for a capture and turns its CaptureInfoReturn reply into an HTTP URL for the
 * listener. onConnected signals readiness through readey. Any other cmd, a missing key or bad JSON
 * goes to failed, and the socket is not closed here after a reply.
 */
package app.dlna.cmd;

import android.text.TextUtils;

import app.dlna.callback.ScreenShotCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class CaptureInfoClient extends BaseCmdClient {
    public ScreenShotCallback listener;
    public String connectPayload;
    public String localIp;

    @Override
    public void onError(Exception e) {
        if (listener != null) {
            listener.failed(e);
        }
    }

    @Override
    public void onConnected() {
        if (null != listener) {
            listener.readey();
        }
    }

    @Override
    public String getConnectPayload() {
        return connectPayload;
    }

    @Override
    public void onMessage(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            String cmd = jsonObject.getString("cmd");
            if (TextUtils.isEmpty(cmd)) {
                return;
            }

            if (cmd.equals("CaptureInfoReturn")) {
                String fileName = jsonObject.getString("param");
                String url = "http://" + localIp + ":" + CMD_PORT + fileName;
                if (listener != null) {
                    listener.complete(url);
                }
            } else {
                if (listener != null) {
                    listener.failed(new IllegalAccessException());
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            if (null != listener) {
                listener.failed(new IllegalAccessException());
            }
        }
    }
}
