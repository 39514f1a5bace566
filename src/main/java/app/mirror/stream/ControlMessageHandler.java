/*
 * Handles text commands arriving on the control socket and applies them to the shared session.
 * "bye" stops the session, "sethw:" sets width and height, "enableAudioSync:" toggles audioSync,
 * "rotation:" sets the rotation, and "live" resets the no-data counter read by the heartbeat.
 * Parse failures are logged and the message is dropped without changing any state.
 */
package app.mirror.stream;

import android.util.Log;

import net.websocket.core.client.CmdSocket;

public class ControlMessageHandler  implements CmdSocket.StringMessageListener {
    public final TvRotationHolder session;

    public ControlMessageHandler(TvRotationHolder session) {
        this.session = session;
    }

    @Override
    public void onMessage(String message) {
        if (message.equals("bye")) {
            Log.d(session.tag, "Recv control bye msg");
            session.stop();
        } else if (message.startsWith("sethw:")) { // sethw msg
            Log.d(session.tag, "Recv control sethw msg:"+message);
            // Example: "sethw:1280x720" gives ["1280","720"], while "sethw:" alone yields [""],
            // which fails the length check below.
            String[] strs = value(message).split("x");
            int w;
            int h;
            try {
                if (strs.length < 2) {
                    // Too few parts goes into the same catch block as a bad number, so both cases
                    // log and return.
                    throw new NumberFormatException(message);
                }
                w = Integer.parseInt(strs[0]);
                h = Integer.parseInt(strs[1]);
            } catch (NumberFormatException e) {
                Log.w(session.tag, "invalid control sethw msg:" + message);
                return;
            }
            session.width = w;
            session.height = h;
            session.updateSize();
        } else if (message.startsWith("rotationsethw:")) { // rotationsethw msg
            Log.d(session.tag, "Recv control rotationsethw msg:"+message);

        } else if (message.startsWith("enableAudioSync:")) { // enableAudioSync msg
            String strs = value(message);
            Log.d(session.tag, "Recv control enableAudioSync msg:"+strs);
            int enabled;
            try {
                enabled = Integer.parseInt(strs);
            } catch (NumberFormatException e) {
                Log.w(session.tag, "invalid control enableAudioSync msg:" + message);
                return;
            }
            // Any non-zero value, including a negative one, enables sync; VideoOutputRunnable
            // paces against the audio clock only when this is true.
            if (enabled != 0) {
                Log.d(session.tag, "set enableAudioSync true");
                session.audioSync = true;
            } else {
                Log.d(session.tag, "set enableAudioSync false");
                session.audioSync = false;
            }
        } else if (message.startsWith("rotation:")) { // rotation msg,set rotation
            String strs = value(message);
            Log.d(session.tag, "Recv control rotationsethw msg"+strs);
            int rotation;
            try {
                rotation = Integer.parseInt(strs);
            } catch (NumberFormatException e) {
                Log.w(session.tag, "invalid control rotation msg:" + message);
                return;
            }
            // Unlike the video channel's "rotation:" message, this applies the rotation at once,
            // with no rotationTime.
            session.rotation = rotation;
            session.updateSize();
        }else if (message.equals("live")) {
            // HeartbeatRunnable increments noDataCount each tick and stops the session once it
            // passes 30, so each "live" restarts that window.
            session.noDataCount = 0;
        }
    }

    /**
     * Returns the text between the first and second colon, or an empty string when there is no
     * colon; anything after a second colon is dropped.
     */
    private static String value(String message) {
        String[] parts = message.split(":");
        return parts.length > 1 ? parts[1] : "";
    }
}
