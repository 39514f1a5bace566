// Stand-in for the Sogou on-phone speech SDK (com.evrovan.speech, not served: native engines and a speech cloud):
// writes the pipeline's audio to a 16-bit PCM WAV file when the audio ends.
package com.evrovan.speech.audio.listener.writer;

import com.evrovan.speech.audio.listener.AudioDataListener;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class WavFileWriter implements AudioDataListener {
    private final String path;
    private final int sampleRate;
    private final ByteArrayOutputStream pcm = new ByteArrayOutputStream();

    public WavFileWriter(String path, int sampleRate, int audioFormat) {
        this.path = path;
        this.sampleRate = sampleRate;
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
    public synchronized void onAudioDataReceived(int sn, short[] data) {
        ByteBuffer b = ByteBuffer.allocate(data.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.asShortBuffer().put(data);
        pcm.write(b.array(), 0, b.capacity());
    }

    @Override
    public synchronized void onAudioEnd() {
        byte[] data = pcm.toByteArray();
        ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        h.put("RIFF".getBytes()).putInt(36 + data.length).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(sampleRate).putInt(sampleRate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(data.length);
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(h.array());
            out.write(data);
        } catch (IOException ignored) {
        }
    }

    @Override
    public void onAudioError(int errcode, String msg) {
    }
}
