// Stand-in for the Sogou on-phone speech SDK (com.evrovan.speech, not served: native engines and a speech cloud):
// where AudioPipeline reads 16-bit PCM frames from.
package com.evrovan.speech.audio.source;

public abstract class AudioSource {
    private final int sampleRate;
    private final int bufferSize;

    protected AudioSource(int sampleRate, int bufferSize) {
        this.sampleRate = sampleRate;
        this.bufferSize = bufferSize;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    /** android.media.AudioFormat.ENCODING_PCM_16BIT */
    public int getAudioFormat() {
        return 2;
    }

    /** Samples per frame. */
    public int getBufferSize() {
        return bufferSize;
    }

    /** Opens the source; throws when it cannot. */
    public abstract void open() throws Exception;

    /** Reads up to one frame; returns the sample count, -1 at the end of the audio. */
    public abstract int read(short[] frame) throws Exception;

    public abstract void close();
}
