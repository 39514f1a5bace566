/*
 * Builds and runs a speech-recognition engine. The Builder collects options, and the constructor
 * does several things in turn: it picks a microphone, externally fed or file audio source,
 * attaches either an echo-cancellation processor or a VAD task to an audio pipeline, and creates
 * an online, offline or combined recognition worker. Audio callbacks are posted as messages to a
 * weakly referencing Handler, and dispatchMessage processes them on that handler's thread. Raw
 * buffers pass optional wake-word gating. With AEC they then go straight to the worker; without it
 * they go through the VAD thread's handler. The worker's results come back through the
 * EngineCallback methods to the user listener. The flags engineWorking and voiceEnded are read
 * across all these paths: startListening sets the first, stopRecord sets the second, and build
 * must run before startListening.
 */
package com.evrovan.speech.main;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.evrovan.speech.aec.listener.AecListener;
import com.evrovan.speech.aec.processor.AecProcessor;
import com.evrovan.speech.audio.listener.AudioDataListener;
import com.evrovan.speech.audio.listener.writer.WavFileWriter;
import com.evrovan.speech.audio.pipeline.impl.AudioPipeline;
import com.evrovan.speech.audio.source.AudioSource;
import com.evrovan.speech.audio.source.impl.ExternalAudioSource;
import com.evrovan.speech.audio.source.impl.FileAudioSource;
import com.evrovan.speech.audio.source.impl.mic.MicAudioSourceBuilder;
import com.evrovan.speech.entity.SpeechError;
import com.evrovan.speech.entity.SpeechSemResult;
import com.evrovan.speech.listener.EngineCallback;
import com.evrovan.speech.listener.SpeechUserListener;
import com.evrovan.speech.main.asr.OfflineAsr;
import com.evrovan.speech.main.asr.OnlineAsr;
import com.evrovan.speech.main.asr.OnlineOfflineAsr;
import com.evrovan.speech.net.NetworkInfo2;
import com.evrovan.speech.settings.CustomizeSetting;
import com.evrovan.speech.utils.LogUtil;
import com.evrovan.speech.utils.SogouSpeechUUID;
import com.evrovan.speech.vad.VadSettings;
import com.evrovan.speech.vad.VadTask;
import com.evrovan.speech.wakeup.WakeUpManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Owns the audio pipeline, the message handler and the ASR worker, and relays worker callbacks to
 * the SpeechUserListener given to the Builder.
 */
public class SogouAsrSemEngine implements EngineCallback {

    /**
     * Message codes for asrSemMainHandler. dispatchMessage acts on MSG_ERROR,
     * MSG_RECEIVE_RAW_VOICE, MSG_RECEIVE_VAD_PROCESSED_DATA and MSG_ON_AEC_END, and takes no
     * action for the first two codes.
     */
    public static final int MSG_READY_FOR_SPEECH = 1;
    public static final int MSG_BEGIN_OF_SPEECH = 2;
    public static final int MSG_ERROR = 3;
    public static final int MSG_RECEIVE_RAW_VOICE = 4;
    public static final int MSG_RECEIVE_VAD_PROCESSED_DATA = 5;
    public static final int MSG_ON_AEC_END = 6;

    private AudioPipeline audioPipeline;
    private AudioSource audioSource;
    private boolean autoStop;
    /**
     * 识别结果是否清除历史记录：0，不清除，默认；1，清除
     */

    private int clearHistory;
    private Context context;
    AsrWorker asrWorker;
    /**
     * Set true by startListening and back to false only by cancelListening and destroy. While it
     * is false, dispatchMessage drops every message and feedExAudio(short[]) ignores input.
     */
    private boolean engineWorking;
    /**
     * Set when a raw buffer is handled after voiceEnded. From then on dispatchMessage discards
     * raw-voice messages. rejectVoiceSpeexData is checked the same way, but nothing in this class
     * sets it.
     */
    private boolean rejectVoiceRawData;
    private boolean rejectVoiceSpeexData;
    /**
     * Set only by stopRecord and never cleared here. Once it is set, feedExAudio(byte[]) and the
     * AEC data callback stop passing audio on.
     */
    private boolean voiceEnded;
    private String netType;
    /**
     * Derived from the network type code in setReadTimeout during construction and exposed through
     * getReadTimeout.
     */
    private int readTimeout;
    private int needSemantics;
    private String cityName;
    private String imeiNo;
    private String startTime;
    /**
     * Fixed at 16000 by initDeviceInfo. The constructor calls initDeviceInfo before it creates
     * VadTask, which receives this value.
     */
    private int sampleRate;
    private boolean needWakeUp;
    private boolean needAec;
    private String lastIntent;
    private WakeUpManager wakeUpManager;
    int onlineModelMode;
    VadTask vadTask;
    /**
     * The VAD thread's handler, set only through setmVadTaskHandler. While it is null, non-AEC
     * buffers are logged and dropped.
     */
    Handler vadTaskHandler;
    private boolean leftMic;
    private boolean externalAudio;
    private int externalBufSize;
    AsrMode asrMode;
    AecProcessor aecProcessor;
    private boolean saveAudioFile;
    String appId;
    String accessKey;
    String packageName;
    /**
     * Filled by applySendPacketMode. It stays 0 when the mode is not 1, 2 or 3, and it is passed
     * to the online workers.
     */
    private int sendPacketInterval;
    List<String> offlineAsrLabels;
    List<String[]> offlineNames;
    boolean rebuildOfflineModel;
    /**
     * Created in a field initializer with the no-argument Handler constructor, so it binds to the
     * Looper of the thread that constructs the engine. That thread needs a Looper, and every
     * dispatched message runs there.
     */
    final SogouAsrSemHandler asrSemMainHandler = new SogouAsrSemHandler(this);
    AudioSourceType audioSourceType;
    String audioFilePath;

    /**
     * Used only when AEC is off. It turns pipeline callbacks into handler messages, so processing
     * happens on the handler thread rather than the audio thread.
     */
    private AudioDataListener audioListener = new AudioDataListener() {

        @Override public void onAudioBegin() {
            notifyReadyForSpeech();
        }

        @Override public void onAudioPause() {

        }

        @Override public void onAudioResume() {

        }

        // The sequence number goes into both arg1 and arg2, but dispatchMessage reads only arg1.
        @Override public void onAudioDataReceived(int sn, short[] data) {
            if (engineWorking && asrSemMainHandler != null) {
                asrSemMainHandler.obtainMessage(MSG_RECEIVE_RAW_VOICE, sn, sn, data).sendToTarget();
            }
        }

        // Ending the source triggers a full stopListening unless stopRecord has already set
        // voiceEnded, which avoids a second stop when the engine itself started the stop.
        @Override public void onAudioEnd() {
            if (!voiceEnded) {
                stopListening();
            }
        }

        @Override public void onAudioError(int errcode, String msg) {
            if (asrSemMainHandler != null)
                asrSemMainHandler.obtainMessage(MSG_ERROR, errcode, errcode, msg).sendToTarget();
        }
    };

    /**
     * Used only when AEC is on. The AEC processor reports echo-cancelled buffers, the end of voice
     * and errors through it.
     */
    private AecListener aecListener = new AecListener() {

        // Posted instead of calling stopListening directly, so the stop runs on the handler thread
        // through MSG_ON_AEC_END.
        @Override public void onVoiceEnded() {
            if (asrSemMainHandler != null) {
                asrSemMainHandler.obtainMessage(MSG_ON_AEC_END).sendToTarget();
            }
        }

        @Override public void onError(int errcode) {

            if (asrSemMainHandler != null)
                asrSemMainHandler.obtainMessage(MSG_ERROR, errcode, errcode, "").sendToTarget();
        }

        @Override public void onAecAudioDataReceived(int sn, short[] data) {
            // Unlike the plain audio path, this also drops AEC buffers produced after stopRecord.
            if (engineWorking && !voiceEnded && asrSemMainHandler != null) {
                asrSemMainHandler.obtainMessage(MSG_RECEIVE_RAW_VOICE, sn, sn, data).sendToTarget();
            }
        }
    };
    private SpeechUserListener userListener;
    final String tag = SogouAsrSemEngine.class.getSimpleName();

    /**
     * Chooses the worker class from asrMode. Both online variants receive the engine twice, once
     * as the callback and once as the engine, while the offline worker receives only the model
     * lists, the rebuild flag and the semantics flag. setAsrMode always assigns one of the three
     * modes, so one branch always runs.
     */
    private void createAsrWorker(Context context, EngineCallback engineCallback, int needSemantics, int clearHistory, String cityName,
            SogouAsrSemEngine sogouAsrSemEngine, String imeiNo, String lastIntent, int onlineModelMode, String appId, String accessKey,
            int sendPacketInterval, String packageName, boolean needWakeUp, boolean rebuildOfflineModel, List<String> offlineAsrLabels,
            List<String[]> offlineNames) {
        if (asrMode == AsrMode.ONLINE_OFFLINE) {
            asrWorker = new OnlineOfflineAsr(context, engineCallback, needSemantics, clearHistory, cityName, sogouAsrSemEngine, imeiNo,
                    lastIntent, onlineModelMode, appId, accessKey, sendPacketInterval, packageName, needWakeUp, rebuildOfflineModel,
                    offlineAsrLabels, offlineNames);
        } else if (asrMode == AsrMode.ONLINE) {
            asrWorker = new OnlineAsr(context, clearHistory, needSemantics, cityName, sogouAsrSemEngine, imeiNo, lastIntent, onlineModelMode,
                    appId, accessKey, sendPacketInterval, packageName, needWakeUp, engineCallback);
        } else if (asrMode == AsrMode.OFFLINE) {
            asrWorker = new OfflineAsr(context, rebuildOfflineModel, offlineAsrLabels, offlineNames, engineCallback, needSemantics);
        }

    }

    /**
     * Maps the builder's mode to an interval, for example 2 gives 300 and 3 gives 3000. Any other
     * value leaves sendPacketInterval unchanged (0 on a new engine).
     */
    private void applySendPacketMode(int sendPacketMode) {
        switch (sendPacketMode) {
        case 1:
            sendPacketInterval = 1500;
            break;
        case 2:
            sendPacketInterval = 300;
            break;
        case 3:
            sendPacketInterval = 3000;
            break;
        default:
            break;
        }
    }

    /**
     * Only the codes 1, 2 and 100 are accepted. Any other code, for example 5, is logged as an
     * error and treated as 1, giving ONLINE_OFFLINE. The Builder's default of 2 gives ONLINE.
     */
    private void setAsrMode(int mode) {
        LogUtil.log("asrmode:" + mode);
        if (mode != 100 && mode != 1 && mode != 2) {
            LogUtil.loge("illegal asr asrMode, use default online_offline asrMode");
            mode = 1;
        }
        switch (mode) {
        case 1:
            asrMode = AsrMode.ONLINE_OFFLINE;
            break;
        case 2:
            asrMode = AsrMode.ONLINE;
            break;
        case 100:
            asrMode = AsrMode.OFFLINE;
            break;
        }

    }

    /**
     * Each value mirrors the integer code that setAsrMode accepts. The no-argument constructor
     * leaves value at 1, and nothing in this class reads value.
     */
    enum AsrMode {
        ONLINE_OFFLINE(1), ONLINE(2), OFFLINE(100);
        int value = 1;

        AsrMode(int value) {
            this.value = value;
        }

        AsrMode() {
        }
    }

    /**
     * The order of the steps matters because later steps read fields set by earlier ones.
     * initDeviceInfo provides sampleRate for VadTask, applySendPacketMode provides
     * sendPacketInterval, and loadAppMetaData provides appId, accessKey and packageName, all of
     * which createAsrWorker uses.
     */
    public SogouAsrSemEngine(SogouAsrSemEngine.Builder builder) {
        userListener = builder.listener;
        context = builder.context;
        autoStop = builder.isAutoStop;
        clearHistory = builder.clearHistory;
        needSemantics = builder.needSemantics;
        needWakeUp = builder.needWakeUp;
        needAec = builder.needAec;
        cityName = builder.CityName;
        lastIntent = builder.lastIntent;
        onlineModelMode = builder.onlineModelMode;
        leftMic = builder.isLeftMic;
        externalBufSize = builder.externalBufSize;
        saveAudioFile = builder.saveAudioFile;
        offlineAsrLabels = builder.offlineAsrLabels;
        offlineNames = builder.offlineNames;
        rebuildOfflineModel = builder.rebuildOfflineModel;
        audioSourceType = builder.audioSourceType;
        audioFilePath = builder.audioFilePath;
        applySendPacketMode(builder.sendPacketMode);
        initDeviceInfo(context);
        setAsrMode(builder.asrmode);
        engineWorking = false;
        // Location and VAD thresholds go to class-level setters of CustomizeSetting and
        // VadSettings instead of being kept on this instance.
        CustomizeSetting.setLatitude(builder.latitude);
        CustomizeSetting.setLongitude(builder.longitude);
        VadSettings.setDbPower(builder.dbPower);
        VadSettings.setMaxBeginWaitTime(builder.maxBeginWaitTime);
        VadSettings.setMaxEndWaitTime(builder.maxEndWaitTime);
        if (audioSourceType.equals(AudioSourceType.MIC)) {
            // stereo input (12) when AEC is on, mono (16) otherwise
            audioSource = new MicAudioSourceBuilder().setChannelConfig(needAec ? 12 : 16).build();
        } else if (audioSourceType.equals(AudioSourceType.EXTERNAL)) {
            // externalAudio makes feedExAudio accept data. It is also passed to VadTask, and it
            // makes stopListening push a final buffer.
            audioSource = new ExternalAudioSource(externalBufSize);
            externalAudio = true;
        } else {
            // Any type other than MIC and EXTERNAL reads audio from audioFilePath.
            audioSource = new FileAudioSource(audioFilePath, 16000, 2);
        }

        audioPipeline = new AudioPipeline(audioSource);
        // Exactly one of the AEC processor and audioListener is added to the pipeline, so at most
        // one of aecProcessor and vadTask is non-null. handleReceiveRawData picks its path by
        // needAec to match.
        if (needAec) {
            aecProcessor = new AecProcessor(aecListener, leftMic);
            audioPipeline.addListener(aecProcessor);
        } else {
            vadTask = new VadTask(this, sampleRate, externalAudio);
            audioPipeline.addListener(audioListener);
        }

        // The WAV writer is an extra pipeline listener, so it records what the source produces.
        // The file name comes from the current time in yyyy-MM-dd_HH-mm-ss form with a .wav
        // suffix.
        if (saveAudioFile) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
            String path = df.format(new Date()) + ".wav";
            audioPipeline.addListener(new WavFileWriter(path, audioSource.getSampleRate(), audioSource.getAudioFormat()));
        }

        // With wake-up on, the AEC processor or VAD task starts paused. handleReceiveRawData
        // resumes it only after the keyword has been accepted.
        if (needWakeUp) {
            wakeUpManager = WakeUpManager.getInstance(context);
            // If initialization fails, the error -121 is reported and the constructor returns,
            // skipping loadAppMetaData and createAsrWorker, so asrWorker stays null.
            if (!wakeUpManager.initKWS()) {
                if (userListener != null)
                    userListener.onError(new SpeechError(-121, "WakeUpManager init failed"));
                return;
            }
            if (needAec) {
                aecProcessor.setWakeUpMode(true);
                aecProcessor.pause();
            } else {
                if (vadTask != null) vadTask.pause();
            }
        }

        loadAppMetaData(context);
        createAsrWorker(context, this, needSemantics, clearHistory, cityName, this, imeiNo, lastIntent, onlineModelMode, appId, accessKey,
                sendPacketInterval, packageName, needWakeUp, rebuildOfflineModel, offlineAsrLabels, offlineNames);

    }

    /**
     * Reads the app id and access key from the application's manifest meta-data. If the context,
     * ApplicationInfo or meta-data bundle is null, the fields stay null and the worker receives
     * nulls. NameNotFoundException is only printed.
     */
    private void loadAppMetaData(Context context) {
        if (context == null) {
            LogUtil.loge("SogouAsrSemEngine # context is null, cannot getApplicationMetaData");
            return;
        }
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo == null) {
                LogUtil.loge("SogouAsrSemEngine # appInfo is null");
                return;
            }
            Bundle applicationMetaData = appInfo.metaData;
            if (applicationMetaData == null) {
                LogUtil.loge("SogouAsrSemEngine # applicationMetaData is null");
                return;
            }
            appId = applicationMetaData.getString("com.evrovan.speech.appid");
            accessKey = applicationMetaData.getString("com.evrovan.speech.accesskey");
            packageName = context.getPackageName();
            // The access key is logged as *** when present and as null when absent.
            LogUtil.log(String.format("SogouAsrSemEngine # appid=%s, accesskey=%s, mPackageName:%s", appId,
                    accessKey != null ? "***" : null, packageName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The network type picks the read timeout: for example, a type code of 2 gives 9000 through
     * setReadTimeout. The device id comes from this.context, which the constructor assigns before
     * it calls this method.
     */
    private void initDeviceInfo(Context context) {
        if (context == null)
            return;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo2 networkInfo2 = new NetworkInfo2(tm, cm, context);
        String netType = networkInfo2.getNetType();
        setNetType(netType);
        int netTypeCode = networkInfo2.getNetTypeCode(netType);
        setReadTimeout(netTypeCode);
        this.sampleRate = 16000;
        this.imeiNo = SogouSpeechUUID.id(this.context);
        startTime = String.valueOf(System.currentTimeMillis());
        LogUtil.log(String.format("startTime:%s, imeiNo:%s, sample rate:%d, readTimeout:%d", startTime, imeiNo, this.sampleRate, readTimeout));
    }

    /**
     * The AEC and VAD threads and the worker start before the pipeline, so the first buffers have
     * a consumer. Each call starts new threads.
     */
    public void startListening() {
        engineWorking = true;
        if (aecProcessor != null) {
            new Thread(aecProcessor).start();
        }
        if (vadTask != null) {
            new Thread(vadTask).start();
        }
        if (asrWorker != null)
            asrWorker.start();
        if (audioPipeline != null) {
            audioPipeline.start();
        }
    }

    /**
     * Stops capture first by setting voiceEnded and stopping the pipeline, then releases the
     * keyword spotter, stops the worker and drops the AEC processor. engineWorking stays true, so
     * messages still queued are dispatched, and worker callbacks still reach the listener.
     */
    public void stopListening() {
        stopRecord();
        if (wakeUpManager != null)
            wakeUpManager.releaseKWS();
        if (asrWorker != null)
            asrWorker.stop();
        if (aecProcessor != null) {
            aecProcessor.stop();
            aecProcessor = null;
        }
        if (userListener != null)
            userListener.onEndOfSpeech();
        // For external audio, one all-zero buffer the size of the source buffer is pushed. This
        // still passes the engineWorking check in feedExAudio because that flag is left set.
        if (externalAudio) {
            feedExAudio(new short[audioSource.getBufferSize()]);
        }
    }

    /**
     * The listener is cleared before the worker is cancelled, so no callbacks reach the user
     * afterwards. Clearing engineWorking then makes the handler drop any messages still queued.
     */
    public void cancelListening() {
        stopRecord();
        userListener = null;
        if (asrWorker != null)
            asrWorker.cancel();
        engineWorking = false;
    }

    /**
     * Like cancelListening, but it also releases the keyword spotter and destroys the worker
     * instead of cancelling it, leaving the engine unusable.
     */
    public void destroy() {
        stopRecord();
        userListener = null;
        if (wakeUpManager != null) {
            wakeUpManager.releaseKWS();
            wakeUpManager = null;
        }
        if (asrWorker != null)
            asrWorker.destroy();
        engineWorking = false;
    }

    /**
     * Static and given the engine explicitly, so the handler can call it through its weak
     * reference. Nothing is handled while the engine is not working.
     */
    private static void dispatchMessage(Message msg, SogouAsrSemEngine sogouAsrSemEngine) {
        if (!sogouAsrSemEngine.engineWorking) {
            return;
        }
        switch (msg.what) {
        case MSG_READY_FOR_SPEECH:
            break;
        case MSG_BEGIN_OF_SPEECH:
            break;
        case MSG_ERROR:
            sogouAsrSemEngine.handleGlobalError(msg.arg1, (String) msg.obj);
            break;
        case MSG_RECEIVE_RAW_VOICE: {
            // These flags drop raw buffers that arrive after the end of voice has been seen once.
            if (sogouAsrSemEngine.rejectVoiceRawData || sogouAsrSemEngine.rejectVoiceSpeexData) {
                LogUtil.log("SogouAsrSemEngine # receeive msg MSG_RECEIVE_RAW_VOICE, rejectVoiceRawData or rejectVoiceSpeexData is true, return directly!");
            } else {
                if (msg.obj != null) {
                    sogouAsrSemEngine.handleReceiveRawData(msg.arg1, (short[]) msg.obj);
                }
            }
            break;
        }
        case MSG_RECEIVE_VAD_PROCESSED_DATA: {
            sogouAsrSemEngine.handleReceiveVadData(msg.arg1, (short[]) msg.obj);
            break;
        }
        case MSG_ON_AEC_END:
            sogouAsrSemEngine.stopListening();
            break;
        default:
            break;
        }
    }

    /**
     * Runs on the handler thread for each raw buffer. It notifies the listener, applies wake-word
     * gating, then routes the buffer either to the worker (with AEC) or to the VAD thread (without
     * AEC).
     */
    private void handleReceiveRawData(int sn, short[] rawData) {

        LogUtil.log(String.format(Locale.getDefault(), "sae handleReceiveRawData, sn:%d, rawdata.length:%d", sn, rawData.length));

        // The current buffer is still processed; only later raw-voice messages are rejected.
        if (voiceEnded)
            rejectVoiceRawData = true;
        if (userListener != null) {
            userListener.onRawBufferReceived(rawData);
            // The volume is reported for every buffer, including those that wake-word gating later
            // drops.
            userListener.onVolumeChanged(computeVolume(rawData));
        }

        if (needWakeUp && wakeUpManager != null) {
            if (!wakeUpManager.isAwake()) {
                if (wakeUpManager.startRecognize(rawData)) {
                    // A buffer is used only if the keyword matched and the listener returned true.
                    // Otherwise it is dropped and the engine stays asleep, so the next buffer is
                    // tested again.
                    if (userListener != null && userListener.onWakeUpSuccess(wakeUpManager.getKeyWord())) {
                        markWakeUp();
                        // The buffered audio from before the wake-up replaces the current buffer,
                        // and the sequence number restarts at 0.
                        rawData = wakeUpManager.getPreVoiceData();
                        sn = 0;

                        if (needAec) {
                            if (aecProcessor != null) {
                                aecProcessor.setWakeUpMode(false);
                                aecProcessor.resume();
                            }
                        } else {
                            if (vadTask != null) vadTask.resume();
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            }
        }
        if (needAec) {
            handleReceiveVadData(sn, rawData);
            // With AEC, a negative sequence number marks the last buffer and queues
            // MSG_ON_AEC_END, which leads to stopListening.
            if (sn < 0) {
                if (asrSemMainHandler != null) {
                    asrSemMainHandler.obtainMessage(MSG_ON_AEC_END).sendToTarget();
                }
            }
        } else {
            // Without AEC, the buffer is handed to the VAD thread only while that thread runs and
            // has published its handler.
            if (vadTaskHandler != null && vadTask.isThreadRunning()) {
                Message msg = vadTaskHandler.obtainMessage(0);
                // After stopRecord, a positive number is sent negated, for example sn 42 becomes
                // -42, which marks the buffer as coming after the end.
                if (sn > 0 && voiceEnded) {
                    msg.arg1 = -sn;
                } else {
                    msg.arg1 = sn;
                }

                msg.obj = rawData;
                msg.sendToTarget();
            } else {
                LogUtil.loge(String.format("sae  # mVadTaskHandler == null || !mVadTask.isThreadRunning()"));
            }
        }
    }

    /**
     * Sums the absolute sample values and divides by 5% of full scale times the length. For
     * example, 100 samples of magnitude 1638 give 163800 / (32767 × 100 × 0.05 = 163835) ≈ 1.0.
     * Louder input can exceed 1, and an empty array gives 0/0, which is NaN.
     */
    private double computeVolume(short[] rawData) {
        double volume = 0;
        for (int i = 0; i < rawData.length; i++) {
            volume += Math.abs(rawData[i]);
        }
        double max = (double) Short.MAX_VALUE * rawData.length * 0.05;
        return volume / max;
    }

    private void notifyReadyForSpeech() {
        if (userListener != null) {
            userListener.onReadyForSpeech();
        }
    }

    private void handleGlobalError(int errcode, String msg) {
        LogUtil.loge("SogouAsrSemEngine # handleGlobalError, errorCode:" + errcode + ", errMsg:" + msg);
        if (userListener != null) {
            userListener.onError(new SpeechError(errcode, msg));
        } else {
            LogUtil.loge("SogouAsrSemEngine # handleGlobalError, speechUserListener is null");
        }
    }

    /**
     * Null or empty buffers and buffers arriving while the engine is not working are ignored. This
     * serves both the AEC path and VAD output messages.
     */
    private void handleReceiveVadData(int sn, short[] vadData) {
        if (engineWorking && vadData != null && !(vadData.length == 0)) {
            LogUtil.log(String.format("handleReceiveVadData, sn:%d, vaddata.length:%d", sn, (vadData != null ? vadData.length : 0)));
            if (asrWorker != null) {
                asrWorker.feedData(sn, vadData);
            }
        }
    }

    /**
     * Accepted only while working, for a non-empty buffer, and when the source is the external
     * one; otherwise the data is discarded without an error.
     */
    public void feedExAudio(short[] data) {
        if (!engineWorking || data == null || data.length == 0)
            return;
        if (!externalAudio)
            return;
        if (audioSource instanceof ExternalAudioSource) {
            ((ExternalAudioSource) audioSource).feedAudio(data);
        }
    }

    /**
     * @param datas 外接声音的原始数据，byte[]
     *              这个方法会调用feedExAudio(short[] data)方法
     */
    public void feedExAudio(byte[] datas) {
        // Pairs of bytes are read in native order, and an odd trailing byte is dropped, so 5 bytes
        // give 2 shorts. Nothing is fed after stopRecord.
        if (datas == null || datas.length == 0)
            return;
        if (!isVoiceEnd()) {
            short[] exAudiobuffer = new short[datas.length / 2];
            ByteBuffer.wrap(datas).order(ByteOrder.nativeOrder()).asShortBuffer().get(exAudiobuffer);
            feedExAudio(exAudiobuffer);
        }
    }

    public void onAudioRecordReleased() {
        if (userListener != null) {
            userListener.onAudioRecordReleased();
        }
    }

    public void onReadyForSpeech(Bundle bundle) {
        notifyReadyForSpeech();
    }

    public void onRawBufferReceived(short[] data) {
        if (userListener != null) {
            userListener.onRawBufferReceived(data);
        }
    }

    @Override public void onProcessAsrPartResult(SpeechSemResult speechSemResult) {
        LogUtil.log("onProcessAsrPartResult : " + speechSemResult);
        if (userListener != null) {
            userListener.onPartResult(speechSemResult);
        }
    }

    @Override public void onProcessAsrResult(SpeechSemResult speechSemResult) {
        LogUtil.log("onProcessAsrResult : " + speechSemResult);
        if (userListener != null) {
            userListener.onResult(speechSemResult);
        }
    }

    public void onProcessSemResult(Bundle bundle) {

    }

    @Override public void onProcessError(SpeechError speechError) {
        LogUtil.loge("onProcessError:" + speechError);
        if (userListener != null) {
            userListener.onError(speechError);
        }
    }

    /**
     * Each sample becomes two bytes in native order before the write. A write failure is only
     * printed.
     */
    public void saveAudioToFile(short[] dsData, FileOutputStream fileOutputStream) {
        if (dsData == null || dsData.length == 0 || fileOutputStream == null)
            return;
        byte[] finalData = new byte[dsData.length * 2];
        ByteBuffer.wrap(finalData).order(ByteOrder.nativeOrder()).asShortBuffer().put(dsData);
        try {
            fileOutputStream.write(finalData);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public boolean isVoiceEnd() {
        return voiceEnded;
    }

    /**
     * stopRecord the recording process
     */
    public void stopRecord() {
        voiceEnded = true;
        if (audioPipeline != null) {
            audioPipeline.stop();
        }
    }

    /**
     * @return 返回true代表在录音或在decode模式，返回false代表绝对不是在录音
     */
    public boolean isAsrEngineWorking() {
        return engineWorking;
    }

    /* Getters and Setters for private members */
    public void setNetType(String netType) {
        this.netType = netType;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    /**
     * Code 0 gives 8000, codes 2 and 3 give 9000, and every other code gives 10000.
     */
    public void setReadTimeout(int netTypeCode) {

        switch (netTypeCode) {
        case 0:
            readTimeout = 8000;
            break;
        case 2:
        case 3:
            readTimeout = 9000;
            break;
        default:
            readTimeout = 10000;
            break;
        }
    }

    public String getImeiNo() {
        return imeiNo;
    }

    public String getStartTime() {
        return startTime;
    }

    public boolean isAutoStop() {
        return autoStop;
    }

    public Handler getmVadTaskHandler() {
        return vadTaskHandler;
    }

    public void setmVadTaskHandler(Handler mVadTaskHandler) {
        this.vadTaskHandler = mVadTaskHandler;
    }

    public SogouAsrSemHandler getAsrSemMainHandler() {
        return asrSemMainHandler;
    }

    private void markWakeUp() {
        if (wakeUpManager != null) {
            wakeUpManager.setIsAwake(true);
        }
    }

    /**
     * Holds the engine weakly, so queued messages do not keep it alive. Messages arriving after
     * the engine has been collected are logged and dropped.
     */
    public static class SogouAsrSemHandler extends Handler {

        WeakReference<SogouAsrSemEngine> mReference;

        SogouAsrSemHandler(SogouAsrSemEngine sogouAsrSemEngine) {
            //持有对引擎的弱引用
            mReference = new WeakReference<>(sogouAsrSemEngine);
        }

        @Override public void handleMessage(Message msg) {
            SogouAsrSemEngine localEngineRef = mReference.get();
            if (localEngineRef != null) {
                SogouAsrSemEngine.dispatchMessage(msg, localEngineRef);
            } else {
                LogUtil.log("SogouAsrSemEngine # localEngineRef == null, cannot handle local msg:" + msg.what);
            }
        }
    }

    public enum AudioSourceType {MIC, EXTERNAL, FILE}

    /**
     * Defaults: online mode (2), send-packet mode 1 (interval 1500), VAD power 55, begin and end
     * waits of 5 and 1, microphone source, and no wake-up, AEC or file saving. Nothing is
     * validated until build.
     */
    public static class Builder {

        private boolean isAutoStop = true;
        private double maxBeginWaitTime = 5;
        private double maxEndWaitTime = 1;
        private int clearHistory = 0;
        private int needSemantics = 0;
        private boolean useExAudio = false;
        private int externalBufSize = 1024;
        private String CityName = "北京市";
        private double longitude = 116.46;
        private double latitude = 39.92;
        private int asrmode = 2;// default online model
        private String lastIntent = "";
        private int httpPacketSize = 1500;
        private int onlineModelMode;
        private boolean needWakeUp = false;
        private boolean needAec = false;
        private boolean isLeftMic = false;
        private boolean saveAudioFile = false;
        private int sendPacketMode = 1; //default
        private final Context context;
        private final SpeechUserListener listener;
        private List<String> offlineAsrLabels;
        private List<String[]> offlineNames;
        private boolean rebuildOfflineModel = false;
        private float dbPower = (float) 55.00;
        private AudioSourceType audioSourceType = AudioSourceType.MIC;
        private String audioFilePath = "";

        public Builder(Context context, SpeechUserListener listener) {
            this.listener = listener;
            this.context = context;
        }

        /**
         * The wait times go to VadSettings when the engine is constructed. isAutoStop itself is
         * only exposed through the engine's isAutoStop getter.
         */
        public SogouAsrSemEngine.Builder isAutoStop(boolean isAutoStop, double maxBeginWaitTime, double maxEndWaitTime) {
            this.isAutoStop = isAutoStop;
            this.maxBeginWaitTime = maxBeginWaitTime;
            this.maxEndWaitTime = maxEndWaitTime;
            return this;
        }

        public SogouAsrSemEngine.Builder clearHistory(int clearHistory) {
            this.clearHistory = clearHistory;
            return this;
        }

        public SogouAsrSemEngine.Builder needSemantics(int needSemantics) {
            this.needSemantics = needSemantics;
            return this;
        }

        public SogouAsrSemEngine.Builder city(String CityName) {
            this.CityName = CityName;
            return this;
        }

        public SogouAsrSemEngine.Builder longitudeAndLatitude(double longitude, double latitude) {
            this.longitude = longitude;
            this.latitude = latitude;
            return this;
        }

        public SogouAsrSemEngine.Builder asrMode(int asrmode) {
            this.asrmode = asrmode;
            return this;
        }

        public SogouAsrSemEngine.Builder lastIntent(String lastIntent) {
            this.lastIntent = lastIntent;
            return this;
        }

        public SogouAsrSemEngine.Builder setOnlineAsrModel(int modelmode) {
            this.onlineModelMode = modelmode;
            return this;
        }

        /**
         * Accepts only 0 and 1; any other value throws IllegalArgumentException.
         */
        private void checkModeRange(int modelmode) throws IllegalArgumentException {
            if (modelmode < 0 || modelmode > 1) {
                throw new IllegalArgumentException("illegal model asrMode:" + modelmode);
            }
        }

        public SogouAsrSemEngine.Builder needWakeUp(boolean isNeed) {
            this.needWakeUp = isNeed;
            return this;
        }

        public SogouAsrSemEngine.Builder needAEC(boolean needAec, boolean isLeftMic) {
            this.needAec = needAec;
            this.isLeftMic = isLeftMic;
            return this;
        }

        private SogouAsrSemEngine.Builder setHttpPacketSize(int size) {
            this.httpPacketSize = size;
            return this;
        }

        public SogouAsrSemEngine.Builder saveAudioFile(boolean isSaveAudioFile) {
            this.saveAudioFile = isSaveAudioFile;
            return this;
        }

        /**
         * @param dimen 1：默认  2：发包间隔短   3: 发包间隔长
         */
        public SogouAsrSemEngine.Builder setSendPacketMode(int dimen) {
            this.sendPacketMode = dimen;
            return this;
        }

        public SogouAsrSemEngine.Builder setOfflineWords(List<String> labels, List<String[]> names) {
            this.offlineAsrLabels = labels;
            this.offlineNames = names;
            return this;
        }

        public SogouAsrSemEngine.Builder rebuildOfflineAsrModel(boolean rebuild) {
            this.rebuildOfflineModel = rebuild;
            return this;
        }

        public SogouAsrSemEngine.Builder setDBPower( float dbPower) {
            this.dbPower = dbPower;
            return this;
        }

        /**
         * externalBufSize is read only for EXTERNAL, and filePath only for types other than MIC
         * and EXTERNAL.
         */
        public SogouAsrSemEngine.Builder setAudioSourceType(AudioSourceType type, int externalBufSize, String filePath) {
            this.audioSourceType = type;
            this.externalBufSize = externalBufSize;
            this.audioFilePath = filePath;
            return this;
        }

        /**
         * Construction does all the setup work at once: network lookup, keyword spotter
         * initialization, meta-data reading and worker creation. It therefore needs a thread with
         * a Looper, as the engine's handler does.
         */
        public SogouAsrSemEngine build() {
            return new SogouAsrSemEngine(this);
        }
    }
}
