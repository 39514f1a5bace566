/*
 * Follows a device-side rotation through several replies on one socket. Each reply must have type
 * ScreenRotationReturn, cmd RotationState and a non-empty param. "start" calls start and keeps the
 * socket open for the next reply, while "end" and "error" report and close. Socket errors reach
 * the listener only as the fixed text socket error.
 */
package app.dlna.cmd;

import android.text.TextUtils;

import app.dlna.callback.TVKeyCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class RotationStateClient extends BaseCmdClient {
    public TVKeyCallback listener;
    public String connectPayload;


    @Override
    public void onError(Exception e) {
        if (null != listener) {
            listener.error("socket error");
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
            if (TextUtils.isEmpty(mType) || !mType.equals("ScreenRotationReturn")) {
            } else if (TextUtils.isEmpty(cmd) || !cmd.equals("RotationState")) {
            } else if (TextUtils.isEmpty(param)) {
            } else {
                data = param;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Malformed replies close the socket straight away, which ends the sequence.
        if (TextUtils.isEmpty(data)) {
            if (null != listener) {
                listener.error("data abnormal");
            }
            closeSocket();
        } else {
            if (listener == null) {
                closeSocket();
                return;
            }

            // Any other non-empty param matches none of these checks, so nothing is reported and
            // the socket stays open. Because the first reply already cancelled the timeout, that
            // wait has no time limit.
            if (data.equals("start")) {
                if (null != listener) {
                    listener.start();
                }
            }

            if (data.equals("end")) {
                if (null != listener) {
                    listener.end();
                }
                closeSocket();
            }

            if (data.equals("error")) {
                if (null != listener) {
                    listener.error("system rotation error");
                }
                closeSocket();
            }
        }

    }

    @Override
    public String getConnectPayload() {
        return connectPayload;
    }
}
