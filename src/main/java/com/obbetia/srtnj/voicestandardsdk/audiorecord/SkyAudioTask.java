/*
 * Records audio with AudioRecord and feeds 16-bit PCM chunks to a SogouAsrSemEngine, while
 * reporting readiness, errors and volume to a Handler. run holds the class lock, prepares the
 * recorder (probing stereo capture, falling back to mono and from 16000 to 8000 Hz), starts
 * recording, then reads in a loop while isAudioRecorderWorking is true.
 * setAudioTaskIsWorking(true) must be called before the loop is reached, or it ends at once.
 * Stereo frames are averaged to mono, and outside recognition mode chunks are regrouped into
 * fixed-size blocks. run's return paths release the shared recorder and send the wakeup broadcast.
 */
package com.obbetia.srtnj.voicestandardsdk.audiorecord;

import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.evrovan.speech.main.SogouAsrSemEngine;

import java.util.Locale;

public class SkyAudioTask implements IChannelConfig, INetworkType, ISampleRate,
		ISettingUtils, Runnable {

	public static final int ERROR_AUDIO = 3;
	public static final int MSG_READY_FOR_SPEECH = 71;
	public static final int MSG_BEGIN_OF_SPEECH = 72;
	public static final int MSG_ERROR = 70;

	private boolean isWakeUp = false;

	private static final boolean DEBUG = true;
	private static final String TAG = "AudioTask";

	/**
	 * Static, so every instance shares one recorder; run's class lock serialises its use, and
	 * releaseAudioRecorder on any instance releases it for all.
	 */
	private static AudioRecord audioRecord;
	/**
	 * Sized in shorts by prepareRecorder from the byte buffer size; the loop stops if it is null.
	 */
	private short[] audioBuffer;
	private int curWavSize;

	private int minBufferSize;
	private int channelConfig = AudioFormat.CHANNEL_IN_MONO;
	private int sampleRate = 16000;
	private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
	private int audioSource = MediaRecorder.AudioSource.DEFAULT;
	/**
	 * Written from other threads through setAudioTaskIsWorking and read by the loop thread;
	 * clearing it ends recording after the current read.
	 */
	public volatile boolean isAudioRecorderWorking = false;
	/**
	 * Holds prepareRecorder's code, 0 on success or a negative error.
	 */
	private int mRecorderAvailable = 0;
	/**
	 * Set when a stereo buffer size is available for a mono request; cleared again if the stereo
	 * recorder fails to initialise.
	 */
	private boolean useStereo = false;

	private SogouAsrSemEngine mSogouAsrSemEngine;

	private boolean isRecognizing = true;
	private int maxRecordingTime = 0;

	private Handler mMainProcessHandler;
	private Context mContext;

	/**
	 * Carry buffer for regrouping reads into fixed-size blocks when not recognising;
	 * tempAudioLength counts the shorts waiting in it.
	 */
	private short[] tempAudioBuffer = null;
	private int tempAudioLength = 0;
	private boolean useTempBuffer = false;

	private int frequencySet;

	/**
	 * The lowercased device model; models containing phoneTypeKeywords skip the stereo probe in
	 * prepareRecorder.
	 */
	private String phoneType = "";
	private String phoneTypeKeywords = "nexus";

	/**
	 * Leaves audioSource at DEFAULT and isWakeUp false; the mono flag selects mono or stereo
	 * channel config.
	 */
	public SkyAudioTask(int frequencyset, SogouAsrSemEngine saSemEngine,
			boolean _isMonoChannel, Handler handler, Context context,
			boolean isRecognizing, int maxRecordingTime)
			throws IllegalArgumentException {
		mSogouAsrSemEngine = saSemEngine;
		this.frequencySet = frequencyset;
		this.mMainProcessHandler = handler;
		this.mContext = context;
		if (DEBUG)
			Log.d(TAG, "create bluetooth SkyAudioTask = " + this.toString());
		this.phoneType = Build.MODEL;
		if (this.phoneType != null) {
			// A fixed locale keeps lowercasing independent of the device language, so the keyword
			// match behaves the same everywhere.
			this.phoneType = this.phoneType.toLowerCase(Locale.UK);
		} else {
			this.phoneType = "";
		}
		this.isRecognizing = isRecognizing;
		this.maxRecordingTime = maxRecordingTime;
		if (_isMonoChannel) {
			this.channelConfig = AudioFormat.CHANNEL_IN_MONO;
		} else {
			this.channelConfig = AudioFormat.CHANNEL_IN_STEREO;
		}

	}

	public SkyAudioTask(int frequencyset, SogouAsrSemEngine saSemEngine,
			boolean _isMonoChannel, Handler handler, Context context,
			boolean isRecognizing, int maxRecordingTime, int _source) {
		this.audioSource = _source;
		mSogouAsrSemEngine = saSemEngine;
		isWakeUp = false;
		this.frequencySet = frequencyset;
		this.mMainProcessHandler = handler;
		this.mContext = context;
		if (DEBUG)
			Log.d(TAG, "create micarray SkyAudioTask = " + this.toString());
		this.phoneType = Build.MODEL;
		if (this.phoneType != null) {
			this.phoneType = this.phoneType.toLowerCase(Locale.UK);
		} else {
			this.phoneType = "";
		}
		this.isRecognizing = isRecognizing;
		this.maxRecordingTime = maxRecordingTime;
		if (_isMonoChannel) {
			this.channelConfig = AudioFormat.CHANNEL_IN_MONO;
		} else {
			this.channelConfig = AudioFormat.CHANNEL_IN_STEREO;
		}

	}

	/**
	 * Like the source-taking constructor, but isWakeUp can be set, which suppresses the volume
	 * messages in run.
	 */
	public SkyAudioTask(int frequencyset, SogouAsrSemEngine saSemEngine,
			boolean _isMonoChannel, Handler handler, Context context,
			boolean isRecognizing, int maxRecordingTime, int _source,
			boolean isWakeUp) {
		this.audioSource = _source;
		mSogouAsrSemEngine = saSemEngine;
		this.isWakeUp = isWakeUp;
		this.frequencySet = frequencyset;
		this.mMainProcessHandler = handler;
		this.mContext = context;
		if (DEBUG)
			Log.d(TAG, "create micarray SkyAudioTask = " + this.toString());
		this.phoneType = Build.MODEL;
		if (this.phoneType != null) {
			this.phoneType = this.phoneType.toLowerCase(Locale.UK);
		} else {
			this.phoneType = "";
		}
		this.isRecognizing = isRecognizing;
		this.maxRecordingTime = maxRecordingTime;
		if (_isMonoChannel) {
			this.channelConfig = AudioFormat.CHANNEL_IN_MONO;
		} else {
			this.channelConfig = AudioFormat.CHANNEL_IN_STEREO;
		}

	}

	public int getSampleRate() {
		return this.sampleRate;
	}

	public void setSampleRate(int rate) {
		this.sampleRate = rate;
	}

	public Handler getmMainProcessHandler() {
		return mMainProcessHandler;
	}

	public void setmMainProcessHandler(Handler mMainProcessHandler) {
		this.mMainProcessHandler = mMainProcessHandler;
	}

	/**
	 * Stops the recorder only while it is recording, and calls release in finally so it still runs
	 * when stop throws. Nulling the static field afterwards makes repeat calls do nothing.
	 */
	public void releaseAudioRecorder() {
		if (DEBUG)
			Log.d(TAG, "releaseAudioRecorder: " + audioRecord + ", tid = "
					+ android.os.Process.myTid());
		if (audioRecord != null) {
			try {
				if (DEBUG)
					Log.d(TAG,
							"releaseAudioRecorder state = "
									+ audioRecord.getRecordingState());
				if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
					audioRecord.stop();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} finally {
				audioRecord.release();
				if (DEBUG)
					Log.d(TAG, "audioRecord release. tid = "
							+ android.os.Process.myTid());
			}
			audioRecord = null;
		}

	}

	/**
	 * Returns 0 on success, -102 for a zero sample rate, -103 when no buffer size is supported,
	 * -100 when the recorder will not initialise, or -104 on IllegalArgumentException. It releases
	 * any earlier recorder first and may lower sampleRate or set useStereo as side effects.
	 */
	private int prepareRecorder() {
		if (DEBUG)
			Log.d(TAG, "prepareRecorder tid = " + android.os.Process.myTid());
		int errorCode = 0;
		releaseAudioRecorder();
		if (sampleRate == 0) {
			return -102;
		}
		try {

			// A mono request is tried as stereo capture first, unless the model matches the
			// keyword; if the stereo size query is valid, frames are later averaged down to mono.
			if (channelConfig == AudioFormat.CHANNEL_IN_MONO
					&& !phoneType.contains(phoneTypeKeywords)) {
				minBufferSize = AudioRecord.getMinBufferSize(sampleRate,
						AudioFormat.CHANNEL_IN_STEREO, audioFormat);
				if (minBufferSize <= 0) {
					minBufferSize = AudioRecord.getMinBufferSize(sampleRate,
							channelConfig, audioFormat);
				} else
					useStereo = true;
			} else {
				minBufferSize = AudioRecord.getMinBufferSize(sampleRate,
						channelConfig, audioFormat);
			}

			// A non-positive size means the query failed; only a 16000 Hz rate gets one retry at
			// 8000 Hz.
			if (minBufferSize <= 0) {
				if (sampleRate == 16000) {
					sampleRate = 8000;
					minBufferSize = AudioRecord.getMinBufferSize(sampleRate,
							channelConfig, audioFormat);
					if (minBufferSize <= 0) {
						return -103;
					}
				} else {
					return -103;
				}
			}

			if (DEBUG)
				Log.d(TAG, "prepareRecorder minBufferSize = " + minBufferSize
						+ ", sampleRate: " + sampleRate + ", useStereo = "
						+ useStereo + ", tid = " + android.os.Process.myTid());
			// Size is in bytes and never goes below 4096.
			if (minBufferSize < 4096) {
				minBufferSize = 4096;
			}

			// The stereo recorder gets double the bytes, so each channel has minBufferSize. If it
			// fails to initialise, a mono recorder with the plain size replaces it.
			if (useStereo) {
				audioRecord = new AudioRecord(audioSource, sampleRate,
						AudioFormat.CHANNEL_IN_STEREO, audioFormat,
						minBufferSize * 2);
				if (audioRecord == null
						|| audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
					releaseAudioRecorder();
					audioRecord = new AudioRecord(audioSource, sampleRate,
							channelConfig, audioFormat, minBufferSize);
					useStereo = false;
				}
			} else {
				audioRecord = new AudioRecord(audioSource, sampleRate,
						channelConfig, audioFormat, minBufferSize);
			}

			if (DEBUG)
				Log.d(TAG, "prepareRecorder useStereo: " + useStereo
						+ ", isRecognizing: " + isRecognizing + ", audioRecord: "
						+ audioRecord);

			// The 8000 Hz retry reuses the buffer size computed at the earlier rate.
			if (audioRecord == null
					|| audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
				if (sampleRate == 16000) {
					releaseAudioRecorder();
					sampleRate = 8000;
					audioRecord = new AudioRecord(audioSource, sampleRate,
							channelConfig, audioFormat, minBufferSize);
					if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED)
						return -100;
				} else {
					return -100;
				}
			}

			// Rounds the byte size up to a whole number of frames of sampleRate*4/100 bytes. At
			// 16000 Hz a frame is 640 bytes, so 4096 becomes 7*640 = 4480 and the carry buffer
			// holds 2240 shorts. When the size already divides evenly, no regrouping is used.
			if (!isRecognizing) {
				int frameSize = sampleRate * 4 / 100;
				int multipleBytes = minBufferSize / frameSize;
				int leftBytes = minBufferSize % frameSize;
				if (leftBytes != 0) {
					minBufferSize = (multipleBytes + 1) * frameSize;
					tempAudioBuffer = new short[minBufferSize / 2];
					useTempBuffer = true;
				}
			}

			// minBufferSize bytes is minBufferSize/2 shorts; the stereo buffer is twice that,
			// matching the doubled stereo recorder size.
			if (useStereo)
				audioBuffer = new short[minBufferSize];
			else
				audioBuffer = new short[minBufferSize / 2];

		} catch (IllegalArgumentException e) {
			errorCode = -104;
			e.printStackTrace();
		}

		return errorCode;
	}

	@Override
	public void run() {
		// The class lock stops two tasks from preparing or reading the shared static recorder at
		// once.
		synchronized (SkyAudioTask.class) {
			mRecorderAvailable = prepareRecorder();
			int tmpTotalSize = 0;
			if (DEBUG)
				Log.d(TAG, "run prepareRecorder return " + mRecorderAvailable
						+ ", audiorecord = " + audioRecord + ", tid = "
						+ android.os.Process.myTid() + ", this = "
						+ this.toString());
			// With no handler, a prepare failure is not handled here, and control falls through to
			// the null check below.
			if (mRecorderAvailable != 0) {
				if (mMainProcessHandler != null) {
					sendErrorMsg(IBaseLafites.ResultErrorType.AUDIOTASK_ERROR_INITIALIZE_FAILED
							.value());
					releaseAudioRecorder();
					sendWakeupBroadcast();
					return;
				}
			}
			if (audioRecord == null) {
				sendErrorMsg(IBaseLafites.ResultErrorType.AUDIOTASK_ERROR_IS_NULL.value());
				sendWakeupBroadcast();
				return;
			}

			try {
				// startRecording throws IllegalStateException on an uninitialised recorder, which
				// is reported as a start failure.
				audioRecord.startRecording();
			} catch (IllegalStateException e1) {
				e1.printStackTrace();
				sendErrorMsg(IBaseLafites.ResultErrorType.AUDIOTASK_ERROR_START_FAILED
						.value());
				releaseAudioRecorder();
				sendWakeupBroadcast();
				return;
			}
			sendReadyMsg();
			sendBeginingMsg();

			while (audioBuffer != null && audioRecord != null
					&& isAudioRecorderWorking) {
				curWavSize = audioRecord.read(audioBuffer, 0,
						audioBuffer.length);
				short[] tmpWavData = null;
				// read returns 0 or a negative error code on failure; any such result ends the
				// loop with a read-failed message.
				if (audioBuffer == null || curWavSize <= 0
						|| curWavSize > audioBuffer.length) {
					if (audioRecord != null) {
						sendErrorMsg(IBaseLafites.ResultErrorType.AUDIOTASK_ERROR_READ_FAILED
								.value());
					}
					break;
				}
				// Each left/right pair is averaged in int arithmetic to avoid short overflow: 100
				// and 300 give 200, which halves the sample count.
				if (useStereo) {
					tmpWavData = new short[curWavSize / 2];
					int j = 0;
					for (int i = 0; i < curWavSize;) {
						tmpWavData[j] = (short) (((int) audioBuffer[i] + (int) audioBuffer[i + 1]) / 2);
						i += 2;
						j++;
					}
				} else {
					tmpWavData = new short[curWavSize];
					System.arraycopy(audioBuffer, 0, tmpWavData, 0, curWavSize);
				}

				// 计算数据的音量值
				long v = 0;
				for (int i = 0; i < curWavSize; i++) {
					v += audioBuffer[i] * audioBuffer[i];
				}
				double mean = v / (double) curWavSize;
				double volume = 10 * Math.log10(mean);
				Log.d("deng", "v = " + v + ", mean = " + mean + ", volume = "
						+ volume);

				// 发送音量值到UI线程
				if (!isWakeUp && mMainProcessHandler != null
						&& isAudioRecorderWorking) {
					Message msg = mMainProcessHandler.obtainMessage(15);
					Bundle b = new Bundle();
					b.putInt("rate", (int) volume);
					msg.setData(b);
					msg.sendToTarget();
				}

				// A null handler also ends the loop; run nulls it on exit, so a finished task
				// sends no more messages.
				if (mMainProcessHandler == null)
					break;

				// In recognition mode each chunk is fed as read, with no regrouping.
				if (isRecognizing) {
					tmpTotalSize += tmpWavData.length;
					// 将音频数据传递给识别引擎
					mSogouAsrSemEngine.feedExAudio(tmpWavData);
				} else {
					if (!useTempBuffer) {
						if (useStereo) {
							tmpTotalSize += curWavSize / 2;
						} else {
							tmpTotalSize += curWavSize;
						}
						mSogouAsrSemEngine.feedExAudio(tmpWavData);
					} else {
						// When carry plus new data fills a block, it emits carry followed by the
						// first length-minus-carry new shorts and keeps the rest as the new carry.
						// For example, with a 2240 block and carry 100, a 2240 read emits 100+2140
						// and carries 100. Otherwise it emits carry plus new as one shorter block
						// and empties the carry.
						short[] realAudioBuffer = null;
						if (tempAudioLength + tmpWavData.length >= tempAudioBuffer.length) {
							int tempOffset = tempAudioBuffer.length
									- tempAudioLength;
							realAudioBuffer = new short[tempAudioBuffer.length];
							System.arraycopy(tempAudioBuffer, 0,
									realAudioBuffer, 0, tempAudioLength);
							System.arraycopy(tmpWavData, 0, realAudioBuffer,
									tempAudioLength, tempOffset);
							tempAudioLength += (tmpWavData.length - tempAudioBuffer.length);
							System.arraycopy(tmpWavData, tempOffset,
									tempAudioBuffer, 0, tempAudioLength);
							tmpTotalSize += realAudioBuffer.length;
						} else {
							realAudioBuffer = new short[tempAudioLength
									+ tmpWavData.length];
							System.arraycopy(tempAudioBuffer, 0,
									realAudioBuffer, 0, tempAudioLength);
							System.arraycopy(tmpWavData, 0, realAudioBuffer,
									tempAudioLength, tmpWavData.length);
							tempAudioLength = 0;
							tmpTotalSize += realAudioBuffer.length;
						}
						mSogouAsrSemEngine.feedExAudio(realAudioBuffer);
					}
				}
			}
			if (DEBUG)
				Log.d(TAG, "while finished. tid = " + android.os.Process.myTid());
			// Cleanup runs on a normal loop exit as well; nulling the handler drops any later
			// messages from this task.
			releaseAudioRecorder();
			sendWakeupBroadcast();
			mMainProcessHandler = null;
		}
	}

	public void destory() {
	}

	/**
	 * Message 9 carries the code under key "ERROR"; with no handler the error is only logged.
	 */
	private void sendErrorMsg(int errorCode) {
		if (DEBUG)
			Log.d(TAG, "sendErrorMsg: " + errorCode);
		if (mMainProcessHandler != null) {
			Message msg = mMainProcessHandler.obtainMessage(9);
			Bundle b = new Bundle();
			b.putInt("ERROR", errorCode);
			msg.setData(b);
			msg.sendToTarget();
		}
	}

	private void sendReadyMsg() {
		if (mMainProcessHandler != null) {
			Message msg = mMainProcessHandler.obtainMessage(MSG_READY_FOR_SPEECH);
			msg.sendToTarget();
		}
	}

	private void sendBeginingMsg() {
		if (mMainProcessHandler != null) {
			Message msg = mMainProcessHandler.obtainMessage(MSG_BEGIN_OF_SPEECH);
			msg.sendToTarget();
		}
	}

	/**
	 * Synchronizes on the instance, not the class lock that run holds, so it can clear the flag
	 * while the loop is running.
	 */
	public synchronized void setAudioTaskIsWorking(boolean b) {
		if (DEBUG)
			Log.d(TAG, "setAudioTaskIsWorking: " + b + ", tid = "
					+ android.os.Process.myTid() + ", this = " + this.toString());
		isAudioRecorderWorking = b;
	}

	/**
	 * Sends the fixed wakeup action through mContext, which must be non-null or this throws
	 * NullPointerException.
	 */
	private void sendWakeupBroadcast() {
		Intent intent = new Intent();
		intent.setAction("com.obbetia.srtnj.arraymic.start.wakeup");
		mContext.sendBroadcast(intent);
	}

}
