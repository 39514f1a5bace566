/*
 * Drains decoded frames from the session's decoder and releases them for rendering on a dedicated
 * thread. After waiting for the session to start with a ready surface, it loops on
 * dequeueOutputBuffer with a 1000 microsecond timeout. With audioSync on and audio playing, frames
 * are timed against the audio clock from AudioPlayRunnable and late ones are dropped; otherwise
 * frames are rendered in order, spaced about 30 ms apart. An IllegalStateException reports error
 * 10001 to the callback and ends the loop, which then stops the session and releases the decoder.
 */
package app.mirror.stream;

import android.media.MediaCodec;
import android.util.Log;

import app.dlna.callback.CaptureCallback;

public class VideoOutputRunnable implements Runnable {
    public final TvRotationHolder session;

    public VideoOutputRunnable(TvRotationHolder session) {
        this.session = session;
    }

    @Override
    public void run() {
        while (!session.started || !session.surfaceReady) {
            if (session.stopped) {
                session.releaseDecoder();
                return;
            }
            session.sleep(1);
        }
        session.startDecoder();

        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // Dequeue and render decoded output buffers.
        while (!session.stopped) {
            if (!session.started) {
                session.sleep(1);
                continue;
            }
            session.outputBusy = true;
            int outputBufferIndex = -1;
            try {
                outputBufferIndex = session.decoder.dequeueOutputBuffer(info, 1000);
            } catch (IllegalStateException e) {
                Log.e(session.tag, "dequeueOutputBuffer error");
                CaptureCallback callback = session.callback;
                if (callback != null) {
                    callback.onError(10001, "\u89e3\u7801\u5668\u5f02\u5e38");
                }
                e.printStackTrace();
                session.outputBusy = false;
                break;
            }

            if (outputBufferIndex >= 0) {
                try {
                    if (session.audioSync && session.audioPlaying) {
                        long runtime = System.currentTimeMillis();
                        long sysTime = runtime - session.audioStartMillis;
                        // Worked example: audioPtsUs 5000 and presentationTimeUs 5040000 give
                        // frameTime 40. If 70 ms have passed since audioStartMillis, abs is 30 and
                        // the frame is dropped; at 30 ms, abs is -10 and the frame is rendered.
                        long frameTime = info.presentationTimeUs / 1000 - session.audioPtsUs;

                        long abs = sysTime - frameTime;
                        if (abs >= 20) {
                            // frame is too late for the audio clock, drop it
                            session.decoder.releaseOutputBuffer(outputBufferIndex, false);
                            session.outputBusy = false;
                            continue;
                        }

                        session.decoder.releaseOutputBuffer(outputBufferIndex, true);
                        abs = System.currentTimeMillis() - session.audioStartMillis;
                        // Recomputed after rendering: in the 30 ms case above, left is about 40 -
                        // 30 = 10, so the thread waits until the frame's time on the audio clock.
                        long left = info.presentationTimeUs / 1000 - session.audioPtsUs - abs;
                        if (left > 0) {
                            session.sleep(left);
                        }
                    } else {
                        int nextBufferIndex;
                        while (true) {
                            // A zero timeout only checks for another ready buffer. When none is
                            // there, the current one is rendered after the loop without the 30 ms
                            // wait.
                            nextBufferIndex = session.decoder.dequeueOutputBuffer(info, 0);
                            if (nextBufferIndex < 0) {
                                nextBufferIndex = outputBufferIndex;
                                break;
                            }
                            long runtime = System.currentTimeMillis();
                            session.decoder.releaseOutputBuffer(outputBufferIndex, true);
                            if (session.stopped) break;

                            // sleep for the rest of a 30 ms frame interval
                            long left = 30 - (System.currentTimeMillis() - runtime);
                            if (left >= 0) {
                                session.sleep(left);
                            }
                            outputBufferIndex = nextBufferIndex;
                        }
                        session.decoder.releaseOutputBuffer(nextBufferIndex, true);
                    }
                } catch (IllegalStateException e) {
                    Log.e(session.tag, "dequeueOutputBuffer & release error");
                    CaptureCallback callback = session.callback;
                    if (callback != null) {
                        callback.onError(10001, "\u89e3\u7801\u5668\u5f02\u5e38");
                    }
                    // This failure also releases the MirrorManager singleton, unlike the dequeue
                    // failure above.
                    MirrorManager.getInstance().release();
                    e.printStackTrace();
                    session.outputBusy = false;
                    break;
                }
                session.outputBusy = false;
            } else {
                session.outputBusy = false;
            }
        }
        session.outputBusy = false;
        session.stop();
        session.releaseDecoder();
    }
}
