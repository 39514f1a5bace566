/*
 * Plays encoded audio frames from the session's audio queue on a dedicated thread and publishes
 * the playback clock that the video output thread syncs against. Each loop polls one frame, copies
 * its remaining bytes into an array and writes them to session.audioPlayer. It then records the
 * frame timestamp and wall-clock time in audioPtsUs and audioStartMillis and sets audioPlaying.
 * Once session.stopped is set, the queue and the player are released and both fields are set to
 * null.
 */
package app.mirror.stream;

import android.media.MediaCodec;
import android.util.Log;

import com.pelvalix.mirror.dlna.bean.FrameInfo;

import java.nio.ByteBuffer;

public class AudioPlayRunnable implements Runnable {
    public final TvRotationHolder session;

    public AudioPlayRunnable(TvRotationHolder session) {
        this.session = session;
    }

    @Override
    public void run() {
        // Urgent-audio priority is set once, for this thread only, before any frame is written.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        int index = 0;
        Log.d(session.tag, "doAudioPlay Enter with index " + index);


        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (!session.stopped) {
            if (!session.audioEnabled) {
                session.sleep(1);
                continue;
            }
            FrameInfo frame = session.audioQueue.poll();
            if (frame == null) {
                Log.d(session.tag, "doAudioPlay get AudioList with null");
                continue;
            }
            ByteBuffer encodedFrame = frame.encodedFrame;
            info.presentationTimeUs = frame.ptsUsec;
            info.flags = frame.flags;
            info.offset = 0;
            info.size = encodedFrame.limit() - encodedFrame.position();
            // remaining() equals the info.size computed above, and get() advances the buffer
            // position to its limit, so a frame's bytes can be read out only once.
            byte[] targetArray = new byte[encodedFrame.remaining()];
            encodedFrame.get(targetArray, 0, targetArray.length);
            if (targetArray.length == 0) {
                session.sleep(1);
                continue;
            }
            Log.d(session.tag, "play audio when recv:" + session.recvAudioTs
                    + ",while play with ts:" + info.presentationTimeUs);
            session.audioPlayer.write(targetArray, 0, targetArray.length);
            // audioPtsUs and audioStartMillis form a pair: VideoOutputRunnable measures elapsed
            // time from audioStartMillis against frame time relative to audioPtsUs.
            session.audioPtsUs = info.presentationTimeUs;
            session.audioStartMillis = System.currentTimeMillis();
            Log.d(session.tag, "Now Audio time:" + session.audioStartMillis + ", with ts:" + session.audioPtsUs);

            session.audioPlaying = true;
            while (!session.stopped && session.audioQueue.isEmpty()) {
                session.sleep(1);
            }
        }

        Log.e(session.tag, "Audio  Player exit");
        session.audioQueue.clear();
        session.audioQueue = null;
        session.audioPlayer.release();
        session.audioPlayer = null;
    }
}
