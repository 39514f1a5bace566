// Stand-in for the Sogou on-phone speech SDK (com.evrovan.speech, not served: native engines and a speech cloud):
// reads the source on its own thread and hands each frame (numbered from 1) to the listeners until stop().
package com.evrovan.speech.audio.pipeline.impl;

import com.evrovan.speech.audio.listener.AudioDataListener;
import com.evrovan.speech.audio.source.AudioSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AudioPipeline {
    private final AudioSource source;
    private final List<AudioDataListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean stopped;
    private Thread thread;

    public AudioPipeline(AudioSource source) {
        this.source = source;
    }

    public void addListener(AudioDataListener listener) {
        listeners.add(listener);
    }

    public synchronized void start() {
        if (thread != null) {
            return;
        }
        stopped = false;
        thread = new Thread(this::run, "AudioPipeline");
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() {
        stopped = true;
    }

    private void run() {
        try {
            source.open();
        } catch (Exception e) {
            for (AudioDataListener l : listeners) {
                l.onAudioError(-1, "audio source: " + e.getMessage());
            }
            return;
        }
        for (AudioDataListener l : listeners) {
            l.onAudioBegin();
        }
        int sn = 0;
        try {
            short[] frame = new short[source.getBufferSize()];
            while (!stopped) {
                int n = source.read(frame);
                if (n < 0) {
                    break;
                }
                if (n == 0) {
                    Thread.sleep(10);
                    continue;
                }
                short[] data = java.util.Arrays.copyOf(frame, n);
                sn++;
                for (AudioDataListener l : listeners) {
                    l.onAudioDataReceived(sn, data);
                }
            }
        } catch (Exception e) {
            for (AudioDataListener l : listeners) {
                l.onAudioError(-2, "audio read: " + e.getMessage());
            }
        } finally {
            source.close();
        }
        for (AudioDataListener l : listeners) {
            l.onAudioEnd();
        }
    }
}
