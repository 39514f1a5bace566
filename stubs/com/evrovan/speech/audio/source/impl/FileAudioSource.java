// Stand-in for the Sogou on-phone speech SDK (com.evrovan.speech, not served: native engines and a speech cloud):
// raw 16-bit little-endian PCM read from a file.
package com.evrovan.speech.audio.source.impl;

import com.evrovan.speech.audio.source.AudioSource;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileAudioSource extends AudioSource {
    private final String path;
    private InputStream in;

    public FileAudioSource(String path, int sampleRate, int bytesPerSample) {
        super(sampleRate, sampleRate / 10);
        this.path = path;
    }

    @Override
    public void open() throws IOException {
        in = new FileInputStream(path);
    }

    @Override
    public int read(short[] frame) throws IOException {
        byte[] b = new byte[frame.length * 2];
        int n = in.readNBytes(b, 0, b.length);
        if (n <= 0) {
            return -1;
        }
        for (int i = 0; i < n / 2; i++) {
            frame[i] = (short) ((b[2 * i] & 0xff) | (b[2 * i + 1] << 8));
        }
        return n / 2;
    }

    @Override
    public void close() {
        try {
            if (in != null) {
                in.close();
            }
        } catch (IOException ignored) {
        }
    }
}
