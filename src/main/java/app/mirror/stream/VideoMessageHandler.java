/*
 * Handles text messages on the video socket that describe the stream: frame size, a timed rotation
 * change, the TV's rotation and "live" keepalives. Sizes and rotations are written to the shared
 * session. "sethw:" and "TVRotation:" call updateSize immediately. "rotation:" only stores a
 * rotation and a rotationTime, which VideoFeedRunnable applies once decoding reaches that
 * timestamp. Malformed messages are logged and ignored.
 */
package app.mirror.stream;

import android.text.TextUtils;
import android.util.Log;

import net.websocket.core.client.CmdSocket;

public class VideoMessageHandler implements CmdSocket.StringMessageListener {
    public final TvRotationHolder session;

    public VideoMessageHandler(TvRotationHolder session) {
        this.session = session;
    }

    @Override
    public void onMessage(String message) {
        Log.d(session.tag, "Recv Video String msg:"+message);
        if (message.startsWith("sethw:")) { // sethw msg
            Log.d(session.tag, "recv msg sethw:"+message);
            // For example, "sethw:1920x1080" yields {1920, 1080}.
            int[] size = parseSize(message);
            if (size == null) {
                Log.w(session.tag, "invalid sethw msg:" + message);
                return;
            }
            session.width = size[0];
            session.height = size[1];
            session.updateSize();
        } else if (message.startsWith("rotationsethw:")) { // rotationsethw msg
            Log.d(session.tag, "recv rotationsethw:"+message);
            int[] size = parseSize(message);
            if (size == null) {
                Log.w(session.tag, "invalid rotationsethw msg:" + message);
                return;
            }
            int w = size[0];
            int h = size[1];
            // Unlike "sethw:", the new size is stored without calling updateSize, so it takes
            // effect only at a later resize.
            session.width = w;
            session.height = h;
        } else if (message.startsWith("rotation:")) { // rotation msg,set rotation
            Log.d(session.tag, "recv rotation:"+message);
            // Expects four comma-separated fields, e.g. "rotation:1080,1920,1,5000000": two sizes,
            // the rotation, and the presentation time from which it applies.
            String[] strs = fields(message, ",", 4);
            if (strs == null) {
                Log.w(session.tag, "invalid rotation msg:" + message);
                return;
            }
            int first;
            int second;
            int rotation;
            long rotationTime;
            try {
                first = Integer.parseInt(strs[0]);
                second = Integer.parseInt(strs[1]);
                rotation = Integer.parseInt(strs[2]);
                rotationTime = Long.parseLong(strs[3]);
            } catch (NumberFormatException e) {
                Log.w(session.tag, "invalid rotation msg:" + message);
                return;
            }
            session.rotationReceived = true;

            session.rotation = rotation;
            session.rotationTime = rotationTime;

            // The two sizes are swapped for any non-zero rotation. With 1080,1920 and rotation 1
            // the session gets width 1920 and height 1080, while rotation 0 keeps width 1080 and
            // height 1920.
            if (session.rotation == 0) {
                session.width = first;
                session.height = second;
            } else {
                session.width = second;
                session.height = first;
            }
        } else if (message.equals("live")) {
            session.noDataCount = 0;
        } else if (message.startsWith("TVRotation:")) {
            String[] parts = message.split(":");
            String strs = parts.length > 1 ? parts[1] : "";
            int tvRotation;
            try {
                tvRotation = Integer.parseInt(strs);
            } catch (NumberFormatException e) {
                Log.w(session.tag, "invalid TVRotation msg:" + message);
                return;
            }
            try {
                // The listener fires only on an actual change: a stored value of -1 or an
                // unchanged value skips it. Its exceptions are caught, so the new value is still
                // stored.
                if (!TextUtils.isEmpty(strs) &&
                        session.tvRotation != -1 &&
                        session.tvRotation != tvRotation &&
                        TvRotationHolder.listener != null) {
                    TvRotationHolder.listener.onTVRotation();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            session.tvRotation = tvRotation;
            Log.d(session.tag, "TVRotation:" + session.tvRotation);
            session.updateSize();
        }
    }

    /**
     * Takes the text between the first and second colon and splits it by the separator. Returns
     * null when that text is missing or has fewer than count fields; extra fields are kept.
     */
    private static String[] fields(String message, String separator, int count) {
        String[] parts = message.split(":");
        if (parts.length < 2) {
            return null;
        }
        String[] strs = parts[1].split(separator);
        return strs.length >= count ? strs : null;
    }

    /**
     * Returns null for any missing or non-numeric part, so callers need only one null check.
     */
    private static int[] parseSize(String message) {
        String[] strs = fields(message, "x", 2);
        if (strs == null) {
            return null;
        }
        try {
            return new int[]{Integer.parseInt(strs[0]), Integer.parseInt(strs[1])};
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
