// Stand-in for the Sogou on-phone speech SDK (com.evrovan.speech, not served: native engines and a speech cloud):
// the microphone as an AudioSource (android.media.AudioRecord, 16 kHz, 100 ms frames).
package com.evrovan.speech.audio.source.impl.mic;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.evrovan.speech.audio.source.AudioSource;

public class MicAudioSourceBuilder {
    private int channelConfig = AudioFormat.CHANNEL_IN_MONO;

    public MicAudioSourceBuilder setChannelConfig(int channelConfig) {
        this.channelConfig = channelConfig;
        return this;
    }

    public AudioSource build() {
        final int config = channelConfig;
        return new AudioSource(16000, 1600) {
            private AudioRecord record;

            @Override
            public void open() {
                int min = AudioRecord.getMinBufferSize(16000, config, AudioFormat.ENCODING_PCM_16BIT);
                record = new AudioRecord(MediaRecorder.AudioSource.MIC, 16000, config, AudioFormat.ENCODING_PCM_16BIT,
                        Math.max(min, getBufferSize() * 2 * 4));
                record.startRecording();
            }

            @Override
            public int read(short[] frame) {
                return record.read(frame, 0, frame.length);
            }

            @Override
            public void close() {
                if (record != null) {
                    try {
                        record.stop();
                    } catch (RuntimeException ignored) {
                    }
                    record.release();
                    record = null;
                }
            }
        };
    }
}
