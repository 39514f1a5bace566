/*
 * Fetches source information from a remote host over the base command connection and reports it to
 * a SourceInfoCallback. start connects to the host and stores the callback and the url, which
 * getConnectPayload returns as the payload to send. Each incoming message is parsed as JSON and
 * reported to the callback once, as either info or an error. The socket is then closed.
 */
package app.dlna.cmd;

import android.text.TextUtils;

import app.dlna.callback.DeviceCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

public class SourceInfoCmdClient extends BaseCmdClient {

    public DeviceCallbacks.SourceInfoCallback listener;

    public String  url;

    public void start(String host, String url, DeviceCallbacks.SourceInfoCallback callback) {
        super.connect(host);
        this.listener = callback;
        this.url = url;
    }

    @Override
    public void onConnected() {

    }

    @Override
    public String getConnectPayload() {
        return url;
    }

    @Override
    public void onError(Exception e) {
        // Connection errors go to the same error callback as rejected replies.
        if (listener != null) {
            listener.onSourceInfoError(e);
        }
    }

    @Override
    public void onMessage(String json) {

        String info = null;

        try {

            // A missing type, cmd or param key makes getString throw; that exception is caught
            // below and ends as an error report.
            JSONObject jsonObject = new JSONObject(json);

            String type = jsonObject.getString("type");

            String cmd = jsonObject.getString("cmd");

            String param = jsonObject.getString("param");

            // Only a GetSourceInfoReturn reply with a non-empty param carries the source info
            if (!TextUtils.isEmpty(type) && type.equals("MessageReturn")) {
                if (!TextUtils.isEmpty(cmd) && cmd.equals("GetSourceInfoReturn")) {
                    if (!TextUtils.isEmpty(param)) {
                        info = param;
                    }
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Any other reply, including malformed JSON or an empty param, reaches the listener as an
        // IllegalAccessException.
        if (TextUtils.isEmpty(info)) {
            if (listener != null) {
                listener.onSourceInfoError(new IllegalAccessException("data abnormal"));
            }
        } else {
            if (listener != null) {
                listener.onSourceInfo(info);
            }
        }

        // The connection is closed after the first message, so each start handles a single reply.
        closeSocket();
    }
}
