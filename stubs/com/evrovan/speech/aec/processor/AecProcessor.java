// Stand-in for the Sogou on-phone speech SDK (com.evrovan.speech, not served: native engines and a speech cloud):
// the echo canceller is a native engine: this stand-in cancels no echo, it only takes the chosen channel of the
// stereo frames (left or right) and hands it on, on its own thread; the end of the audio is the end of the voice.
package com.evrovan.speech.aec.processor;

import com.evrovan.speech.aec.listener.AecListener;
import com.evrovan.speech.audio.listener.AudioDataListener;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class AecProcessor implements AudioDataListener, Runnable {
    private static final short[] END = new short[0];
    private final AecListener listener;
    private final boolean leftMic;
    private final LinkedBlockingQueue<Object[]> frames = new LinkedBlockingQueue<>();
    private volatile boolean paused;
    private volatile boolean stopped;

    public AecProcessor(AecListener listener, boolean leftMic) {
        this.listener = listener;
        this.leftMic = leftMic;
    }

    public void setWakeUpMode(boolean wakeUpMode) {
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void stop() {
        stopped = true;
    }

    @Override
    public void run() {
        try {
            while (!stopped) {
                Object[] f = frames.poll(50, TimeUnit.MILLISECONDS);
                if (f == null) {
                    continue;
                }
                short[] data = (short[]) f[1];
                if (data == END) {
                    listener.onVoiceEnded();
                    return;
                }
                if (paused) {
                    continue;
                }
                short[] mono = new short[data.length / 2];
                for (int i = 0; i < mono.length; i++) {
                    mono[i] = data[2 * i + (leftMic ? 0 : 1)];
                }
                listener.onAecAudioDataReceived((Integer) f[0], mono);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void onAudioBegin() {
    }

    @Override
    public void onAudioPause() {
    }

    @Override
    public void onAudioResume() {
    }

    @Override
    public void onAudioDataReceived(int sn, short[] data) {
        frames.offer(new Object[]{sn, data});
    }

    @Override
    public void onAudioEnd() {
        frames.offer(new Object[]{-1, END});
    }

    @Override
    public void onAudioError(int errcode, String msg) {
        listener.onError(errcode);
    }
}
