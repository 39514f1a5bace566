/*
 * Parses audio messages from the mirroring WebSocket into timestamped frames and queues them on
 * the shared session. Every message bumps the session's frame counter and resets its idle counter,
 * even when audio is off. Frames are decoded only while the session has audio ready and not
 * paused. Every path ends by calling finish() on the response info.
 */
package app.mirror.stream;

import android.util.Log;

import app.text.Strings;

import com.pelvalix.mirror.dlna.bean.FrameInfo;

import com.pelvalix.mirror.http.client.ResponseInfo;
import com.pelvalix.mirror.http.client.WebSocket;
import com.pelvalix.mirror.http.client.callback.MessageCallback;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class AudioDataListener implements MessageCallback {
    public final TvRotationHolder session;

    public AudioDataListener(TvRotationHolder session) {
        this.session = session;
    }

    @Override
    public void onData(WebSocket socket, ResponseInfo info) {
        TvRotationHolder tvRotationHolder = this.session;
        tvRotationHolder.frameCount++;
        tvRotationHolder.idleCount = 0;

        ByteBuffer bb = info.getBuffer();
        if (this.session.audioReady && !this.session.audioPaused) {
            // The payload is "<timestamp>.<audio frame>"
            int i = 0;
            // Scans the whole backing array for byte 46, the ASCII '.', that ends the timestamp.
            // If no dot is found, i is reset to 0, so the message is dropped below just like a
            // payload that starts with '.'.
            while (true) {
                if (i >= bb.array().length) {
                    i = 0;
                    break;
                } else if (bb.array()[i] == 46) {
                    break;
                } else {
                    i++;
                }
            }
            if (i == 0) {
                info.finish();
                return;
            }
            byte[] byteTs = new byte[i];
            System.arraycopy(bb.array(), 0, byteTs, 0, i);
            long parsedTs;
            try {
                // For example, "1700.<frame>" gives i = 4 and timestamp 1700, while a non-numeric
                // prefix such as "ab.x" is logged and dropped.
                parsedTs = Long.parseLong(new String(byteTs));
            } catch (NumberFormatException e) {
                Log.d(this.session.TAG, "AudioData with invalid timestamp dropped");
                info.finish();
                return;
            }
            this.session.timestamp = parsedTs;

            // The frame is everything after the dot: for a 10-byte payload with the dot at index
            // 4, the copy is 10 - 4 - 1 = 5 bytes starting at index 5.
            byte[] byteFrame = new byte[((bb.array().length - i) - 1)];
            System.arraycopy(bb.array(), i + 1, byteFrame, 0, byteFrame.length);
            ByteBuffer bb2 = ByteBuffer.wrap(byteFrame);
            ((Buffer) bb2).position(0);

            long time = this.session.timestamp;
            // Without a queue the frame is discarded, but lastAudioTs below is still updated.
            if (this.session.frameQueue != null) {
                FrameInfo frameInfo = new FrameInfo(bb2, 0, time);
                this.session.frameQueue.add(frameInfo);
                this.session.frameAvailable = true;
            }
            this.session.lastAudioTs = this.session.timestamp;

            Log.d(this.session.TAG, Strings.newBuilder("AudioData Received ts = ").append(this.session.lastAudioTs).toString());
            info.finish();
            return;
        }
        info.finish();
    }
}
