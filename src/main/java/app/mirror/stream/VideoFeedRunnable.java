/*
 * Feeds encoded video frames from session.videoQueue into the session's MediaCodec decoder on a
 * dedicated thread. It first waits until the session is started and its surface is ready. It then
 * loops: dequeue an input buffer, poll one frame, copy the frame in and queue it, then wait for
 * the next frame. feeding is true while a buffer is being handled, and inputFailed marks an
 * abnormal end. A decoder IllegalStateException, an exception while reading the frame, or an empty
 * poll ends the loop; the queue is then dropped, the session stopped and the decoder released.
 */
package app.mirror.stream;

import android.media.MediaCodec;
import android.util.Log;

import app.dlna.callback.CaptureCallback;
import com.pelvalix.mirror.dlna.bean.FrameInfo;

import java.nio.ByteBuffer;

public class VideoFeedRunnable implements Runnable {
    public final TvRotationHolder session;

    public VideoFeedRunnable(TvRotationHolder session) {
        this.session = session;
    }

    @Override
    public void run() {
        int index = 0;

        // Stopping before start and surface readiness still releases the decoder before returning.
        while (!session.started || !session.surfaceReady) {
            if (session.stopped) {
                session.releaseDecoder();
                return;
            }
            session.sleep(10);
        }

        Log.d(session.tag, "doVideoDecoderFeed Enter with index " + index);

        session.startDecoder();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        session.inputFailed = false;
        session.feeding = false;
        while (!session.stopped) {
            if (!session.started) {
                session.sleep(1);
                continue;
            }
            session.feeding = true;
            int inputBufferIndex = -1;
            try {
                // A negative timeout makes dequeueInputBuffer block until a buffer is free, so
                // this thread waits on the decoder instead of spinning.
                int timeout = -1;
                inputBufferIndex = session.decoder.dequeueInputBuffer(timeout);
            } catch (IllegalStateException e) {
                Log.e(session.tag, "dequeueInputBuffer error");
                e.printStackTrace();
                session.inputFailed = true;
                session.feeding = false;
                break;
            }
            if (inputBufferIndex >= 0) {
                ByteBuffer encodedFrame;
                try {
                    FrameInfo frame = session.videoQueue.poll();
                    if (frame == null) {
                        Log.d(session.tag, "doVideoDecoderFeed get videoList with null");
                        // An empty queue here ends input: an empty buffer flagged END_OF_STREAM is
                        // queued so the codec sees end of stream, and the loop exits.
                        session.decoder.queueInputBuffer(
                                (inputBufferIndex >= 0 ? inputBufferIndex : index),
                                0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        session.inputFailed = true;
                        session.feeding = false;
                        break;
                    }
                    encodedFrame = frame.encodedFrame;
                    info.presentationTimeUs = frame.ptsUsec;
                    info.flags = frame.flags;
                    info.offset = 0;
                    info.size = encodedFrame.limit() - encodedFrame.position();
                } catch (Exception e) {
                    Log.e(session.tag, "encodedFrames error");
                    e.printStackTrace();
                    Log.d(session.tag,
                            "info.size:" + info.size + " info.offset:" + info.offset);
                    session.decoder.queueInputBuffer(
                            (inputBufferIndex >= 0 ? inputBufferIndex : index),
                            0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    session.inputFailed = true;
                    session.feeding = false;
                    break;
                }

                try {
                    ByteBuffer[] inputBuffers = session.decoder.getInputBuffers();
                    inputBuffers[inputBufferIndex].clear();
                    inputBuffers[inputBufferIndex].put(encodedFrame);
                    // The timestamp is multiplied by 1000, and VideoOutputRunnable divides
                    // presentationTimeUs by 1000 before comparing it with audioPtsUs, so both
                    // sides stay in the frame's own ptsUsec scale.
                    session.decoder.queueInputBuffer(
                            (inputBufferIndex >= 0 ? inputBufferIndex : index),
                            0, info.size, info.presentationTimeUs * 1000, 0);

                    // A pending rotation from a video "rotation:" message is applied once, when
                    // the first frame at or after rotationTime goes in. For example, rotationTime
                    // 5000000 waits for a frame with ptsUsec of at least 5000000, and
                    // appliedRotation then prevents repeats.
                    if (info.presentationTimeUs >= session.rotationTime) {
                        if (session.appliedRotation != session.rotation) {
                            session.updateSize();
                            session.appliedRotation = session.rotation;
                        }
                    }
                    // HeartbeatRunnable sends this value in its "dog" message.
                    session.lastPtsUs = info.presentationTimeUs;//    保存当前时间戳
                    // startPending makes onStart fire only once, after the first frame is queued.
                    if (session.callback != null & session.startPending) {
                        session.callback.onStart();
                        session.startPending = false;
                    }
                } catch (IllegalStateException e) {
                    Log.e(session.tag, "queueInputBuffer error");
                    e.printStackTrace();
                    session.feeding = false;
                    session.inputFailed = true;
                    CaptureCallback callback = session.callback;
                    if (callback != null) {
                        callback.onError(10001, "\u89e3\u7801\u5668\u5f02\u5e38");
                    }
                    break;
                }
                session.feeding = false;
            } else {
                session.feeding = false;
                session.sleep(1);
                continue;
            }

            // Waits until another frame is queued or the session stops, so the next poll normally
            // finds data.
            while (!session.stopped && session.videoQueue.isEmpty()) {
                session.sleep(1);
            }
        }
        Log.d(session.tag, "doVideoDecoderFeed exit");
        session.feeding = false;
        // Stopping the session here also ends the audio and output loops, which both check
        // session.stopped.
        session.videoQueue.clear();
        session.videoQueue = null;
        session.stop();
        session.releaseDecoder();
    }
}
