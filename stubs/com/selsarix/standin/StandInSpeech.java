// Stand-in speech recogniser behind the speech SDK stand-ins (Baidu ASR demo core, SVS cloud SDK): the speech
// engines and clouds are not served. It really records from the microphone (AudioRecord, 16 kHz mono PCM), reports
// the volume and whether speech was heard, and when the recording ends hands back the transcript SET FOR THE RUN
// in the system property tvpi.asr.transcript (empty or unset, or no speech in the audio: nothing is recognised).
package com.selsarix.standin;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public final class StandInSpeech {

    /** The transcript the stand-in recognises for whatever speech it records in this run. */
    public static final String PROP_TRANSCRIPT = "tvpi.asr.transcript";

    public static final int SAMPLE_RATE = 16000;
    private static final int FRAME_SAMPLES = SAMPLE_RATE / 10; // 100 ms
    /** Frames whose RMS amplitude is at least this count as speech. */
    public static final double SPEECH_RMS = 500;
    private static final int END_SILENCE_MS = 800;
    private static final int NO_SPEECH_TIMEOUT_MS = 5000;
    private static final int MAX_MS = 60000;

    /** Called on the recording thread. */
    public interface Listener {
        void onRecordingStarted();

        void onSpeechStarted();

        /** percent 0..100 of full scale, db the frame's level in dBFS + 90 (0..90). */
        void onVolume(int percent, float db);

        void onRecordingEnded();

        /** The recorded audio held speech and the run has a transcript. */
        void onRecognised(String transcript);

        /** No speech in the recorded audio. */
        void onNothingHeard();

        /** The microphone could not be opened or read. */
        void onAudioError(String message);
    }

    private final Listener listener;
    private final boolean endOnSilence;
    private volatile boolean stopRequested;
    private volatile boolean cancelled;
    private Thread thread;

    /** endOnSilence: the recording ends by itself after the speech (or when none comes); else only at stop(). */
    public StandInSpeech(Listener listener, boolean endOnSilence) {
        this.listener = listener;
        this.endOnSilence = endOnSilence;
    }

    public static String transcript() {
        String t = System.getProperty(PROP_TRANSCRIPT);
        return t == null ? "" : t.trim();
    }

    public synchronized void start() {
        if (thread != null) {
            return;
        }
        thread = new Thread(this::run, "StandInSpeech");
        thread.setDaemon(true);
        thread.start();
    }

    /** Ends the recording; the result is still reported. */
    public void stop() {
        stopRequested = true;
    }

    /** Ends the recording; nothing more is reported. */
    public void cancel() {
        cancelled = true;
        stopRequested = true;
    }

    public boolean isRunning() {
        Thread t = thread;
        return t != null && t.isAlive();
    }

    private void run() {
        AudioRecord recorder = null;
        boolean heardSpeech = false;
        try {
            int min = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(min, FRAME_SAMPLES * 2 * 4));
            recorder.startRecording();
        } catch (RuntimeException e) {
            if (recorder != null) {
                recorder.release();
            }
            if (!cancelled) {
                listener.onAudioError("microphone unavailable: " + e.getMessage());
            }
            return;
        }
        try {
            if (!cancelled) {
                listener.onRecordingStarted();
            }
            short[] frame = new short[FRAME_SAMPLES];
            int recordedMs = 0;
            int silenceMs = 0;
            while (!stopRequested && recordedMs < MAX_MS) {
                int n = recorder.read(frame, 0, frame.length);
                if (n < 0) {
                    if (!cancelled) {
                        listener.onAudioError("microphone read failed: " + n);
                    }
                    return;
                }
                if (n == 0) {
                    Thread.sleep(10);
                    continue;
                }
                double sum = 0;
                for (int i = 0; i < n; i++) {
                    sum += (double) frame[i] * frame[i];
                }
                double rms = Math.sqrt(sum / n);
                int ms = n * 1000 / SAMPLE_RATE;
                recordedMs += ms;
                if (rms >= SPEECH_RMS) {
                    silenceMs = 0;
                    if (!heardSpeech) {
                        heardSpeech = true;
                        if (!cancelled) {
                            listener.onSpeechStarted();
                        }
                    }
                } else {
                    silenceMs += ms;
                }
                int percent = (int) Math.min(100, Math.round(rms * 100 / 32768 * 4));
                float db = rms <= 1 ? 0f : (float) (20 * Math.log10(rms / 32768) + 90);
                if (!cancelled) {
                    listener.onVolume(percent, Math.max(0f, db));
                }
                if (endOnSilence && ((heardSpeech && silenceMs >= END_SILENCE_MS)
                        || (!heardSpeech && recordedMs >= NO_SPEECH_TIMEOUT_MS))) {
                    break;
                }
                // Real time: the microphone delivers 100 ms of audio per frame.
                Thread.sleep(Math.max(1, ms / 4));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            try {
                recorder.stop();
            } catch (RuntimeException ignored) {
            }
            recorder.release();
        }
        if (cancelled) {
            return;
        }
        listener.onRecordingEnded();
        String text = transcript();
        if (heardSpeech && !text.isEmpty()) {
            listener.onRecognised(text);
        } else {
            listener.onNothingHeard();
        }
    }
}
