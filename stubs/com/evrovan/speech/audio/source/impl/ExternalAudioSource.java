// Stand-in for the Sogou on-phone speech SDK (com.evrovan.speech, not served: native engines and a speech cloud):
// audio the app feeds in (feedAudio).
package com.evrovan.speech.audio.source.impl;

import com.evrovan.speech.audio.source.AudioSource;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class ExternalAudioSource extends AudioSource {
    private final LinkedBlockingQueue<short[]> frames = new LinkedBlockingQueue<>();
    private volatile boolean closed;

    public ExternalAudioSource(int bufSize) {
        super(16000, bufSize);
    }

    public void feedAudio(short[] data) {
        frames.offer(data.clone());
    }

    @Override
    public void open() {
        closed = false;
    }

    @Override
    public int read(short[] frame) throws InterruptedException {
        if (closed) {
            return -1;
        }
        short[] next = frames.poll(50, TimeUnit.MILLISECONDS);
        if (next == null) {
            return 0;
        }
        int n = Math.min(next.length, frame.length);
        System.arraycopy(next, 0, frame, 0, n);
        return n;
    }

    @Override
    public void close() {
        closed = true;
    }
}
