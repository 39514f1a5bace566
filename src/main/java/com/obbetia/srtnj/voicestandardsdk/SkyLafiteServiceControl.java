/*
 * Runs one voice session at a time: it builds a speech recognition and semantics engine for the
 * chosen microphone source, starts an audio task that feeds it, and turns the engine's callbacks
 * into messages on the caller's SDK handler. Control requests such as startRun, stopRun and the
 * wake-up restart go through mHandler, so startListening and stopListening run on the thread that
 * built this object. Results, phone JSON, screenshot sending and the delayed KanDian fetch run one
 * at a time on ControllerParserHandler, on its own "parserThread". Final results are parsed into
 * SkyLafiteInfo, forwarded, and for some intentions followed by a blocking HTTP request on that
 * thread. After a final result, or an error outside wake-up mode, the engine is released and a
 * wake-up restart is scheduled 100 ms later.
 */
package com.obbetia.srtnj.voicestandardsdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.SyncHttpClient;
import com.obbetia.srtnj.voicestandardsdk.audiorecord.IBaseLafites;
import com.obbetia.srtnj.voicestandardsdk.audiorecord.SkyAudioTask;
import com.obbetia.srtnj.voicestandardsdk.file.FileSocketUtil;
import com.obbetia.srtnj.voicestandardsdk.httphandler.AppDetailHandler;
import com.obbetia.srtnj.voicestandardsdk.httphandler.SinaStockResponseHandler;
import com.obbetia.srtnj.voicestandardsdk.httphandler.SkyDaysWeatherResponseHandler;
import com.obbetia.srtnj.voicestandardsdk.httphandler.TvStationResponseHandler;
import com.obbetia.srtnj.voicestandardsdk.intention.app.AppDetail;
import com.obbetia.srtnj.voicestandardsdk.intention.kandian.KanDianInput;
import com.obbetia.srtnj.voicestandardsdk.intention.kandian.KanDianUtils;
import com.obbetia.srtnj.voicestandardsdk.intention.stock.StockResponde;
import com.obbetia.srtnj.voicestandardsdk.intention.stock.StockResult;
import com.obbetia.srtnj.voicestandardsdk.intention.talking.TalkingDetail;
import com.obbetia.srtnj.voicestandardsdk.intention.tvstation.StationDetail;
import com.obbetia.srtnj.voicestandardsdk.intention.weather.WeatherDetail;
import com.obbetia.srtnj.voicestandardsdk.phone.data.SkyPhoneData;
import com.obbetia.srtnj.voicestandardsdk.service.utils.SkyLafiteParse;
import com.obbetia.srtnj.voicestandardsdk.service.utils.SkyLafiteUrls;
import com.obbetia.srtnj.voicestandardsdk.service.utils.SkyVoicePreferencesWrapper;
import com.obbetia.srtnj.voicestandardsdk.service.utils.WaveUtil;
import com.obbetia.srtnj.voicestandardsdk.voice.info.SkyLafiteInfo;
import com.obbetia.srtnj.voicestandardsdk.voice.info.SkyLafiteRstInfo;
import com.evrovan.speech.entity.SemResult;
import com.evrovan.speech.entity.SpeechError;
import com.evrovan.speech.entity.SpeechSemResult;
import com.evrovan.speech.listener.SemUserListener;
import com.evrovan.speech.listener.SpeechUserListener;
import com.evrovan.speech.main.SogouAsrSemEngine;
import com.evrovan.speech.utils.FileOperator;
import com.evrovan.speech.utils.LogUtil;
import com.evrovan.speech.wakeup.IWakeUpStateListener;
import com.evrovan.speech.wakeup.WakeUpManager;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves as the engine's speech and semantic listener: initSogouEnv passes this instance to the
 * engine builder, so every callback below comes from the engine built there.
 */
public class SkyLafiteServiceControl implements IBaseLafites, SemUserListener, SpeechUserListener {
    private static final String TAG = "SkyLafiteServiceControl";
    /**
     * Fallback directory for WAV dumps, used when getSaveDataPath yields no path.
     */
    private static final String RECORD_SAVE_DIR = "/mnt/usb/sda4/skyvoice/";
    /**
     * Delay before message 28 fires on the parser handler, set by sendGetKandianMsg.
     */
    private static final int GET_KANDIAN_DELAY = 20 * 1000;
    private static final int USER_GET_KANDIAN_DELAY = 4 * 1000;
    /**
     * Gap between releasing a finished session and posting MSG_START_WAKEUP, used by onResult and
     * onError.
     */
    private static final int WAKEUP_RESTART_DELAY = 100;

    private Context mContext;
    /**
     * Audio feeder for the current session. startListening replaces it and releaseResources
     * destroys it and sets it to null.
     */
    private SkyAudioTask mSkyAudioTask;
    /**
     * A single worker runs audio tasks in submission order, so a new task waits until the previous
     * one's run returns.
     */
    private ExecutorService mSingleThreadExecutor;
    /**
     * Caller-supplied handler that receives every outgoing message; the codes sent to it are
     * numeric literals such as 6, 7, 8, 9, 14 and 16.
     */
    private Handler mSdkHandler;
    /**
     * Built again by initSogouEnv on every startListening. releaseResources cancels and destroys
     * it but leaves the reference set.
     */
    private SogouAsrSemEngine mSogouAsrSemEngine;

    /**
     * Last value passed to startRun. Only the bluetooth and default cases of startListening use
     * it; the array and wake-up cases always pass 1.
     */
    private int audioSource = 0;
    /**
     * Queued screenshot targets, consumed in pairs from index 0 by MSG_SKY_SEND_SCREEN_SHORT;
     * ipList.get(0) goes with portList.get(0).
     */
    private List<String> ipList = new ArrayList<>();
    private List<Integer> portList = new ArrayList<>();
    /**
     * Read through synchronized accessors to choose wake-up or normal handling in stopRun,
     * stopWakeup, onEndOfSpeech and onError.
     */
    private MicSourceType currentMicSourceType = MicSourceType.MIC_FROM_BLUETOOTH;
    /**
     * Raw PCM of the current session as little-endian 16-bit bytes. onRawBufferReceived appends to
     * it, startListening resets it, and MSG_LOG_WAVE_DATA takes a snapshot of it.
     */
    final ByteArrayOutputStream mWaveBuffer = new ByteArrayOutputStream();
    /**
     * Controls both the byte collection in onRawBufferReceived and the WAV write in
     * MSG_LOG_WAVE_DATA. It starts out false.
     */
    private boolean saveAudioToSDCard = false;
    /**
     * When false, startWakeup and stopWakeup do nothing, and MSG_START_WAKEUP has no effect.
     */
    private boolean isSupportWakeup = false;
    /**
     * Auto-stop setting for bluetooth sessions only. The array and wake-up sources always build
     * the engine with auto-stop on.
     */
    private boolean autoStop = false;

    /**
     * Codes for mHandler only. ControllerParserHandler has its own numbering on a different
     * looper.
     */
    private static final int MSG_LOG_WAVE_DATA = 10;
    private static final int MSG_START_RUN = 19;
    private static final int MSG_STOP_RUN = 20;
    private static final int MSG_START_WAKEUP = 36;
    private static final int MSG_SKY_RE_WAKEUP = 35;


    /**
     * Looper thread for ControllerParserHandler, which keeps parsing and blocking HTTP calls off
     * mHandler's thread.
     */
    private HandlerThread mThread;
    private ControllerParserHandler mControllerParserHandler;


    /**
     * Stores the application context rather than the given one and fixes autoStop to false. The
     * parser thread is started before its looper is read.
     */
    public SkyLafiteServiceControl(Context context, Handler handler, boolean supportWakeup) {
        mContext = context.getApplicationContext();
        mSdkHandler = handler;
        mSingleThreadExecutor = Executors.newSingleThreadExecutor();
        this.isSupportWakeup = supportWakeup;
        this.autoStop = false;
        mThread = new HandlerThread("parserThread");
        mThread.start();
        // getLooper returns null for a HandlerThread that has not been started, so mThread.start()
        // must come first.
        mControllerParserHandler = new ControllerParserHandler(mThread.getLooper());
    }


    /**
     * Same setup as the other constructor, except the caller chooses autoStop. It applies only to
     * MIC_FROM_BLUETOOTH sessions.
     */
    public SkyLafiteServiceControl(Context context, Handler handler, boolean supportWakeup, boolean autoStop) {
        mContext = context.getApplicationContext();
        mSdkHandler = handler;
        mSingleThreadExecutor = Executors.newSingleThreadExecutor();
        this.isSupportWakeup = supportWakeup;
        this.autoStop = autoStop;
        mThread = new HandlerThread("parserThread");
        mThread.start();
        mControllerParserHandler = new ControllerParserHandler(mThread.getLooper());

    }

    /**
     * Synchronized with releaseResources, so a start and a release never interleave. It tears down
     * the previous task and engine, builds a new engine for the source, creates a SkyAudioTask
     * bound to that engine, submits it, starts the engine and clears the wave buffer. Example:
     * MIC_FROM_ARRAY builds the engine with auto-stop on and wake-up off, and gives the task audio
     * source 1 and mSdkHandler.
     */
    public synchronized void startListening(final MicSourceType micSourceType) {
        // Released before the new engine is built, so at most one engine and one audio task stay
        // alive.
        releaseResources();
        final String location = SkyVoicePreferencesWrapper.getLocation(mContext);
        Log.d(TAG, "location: " + location);
        setCurrentMicSourceType(micSourceType);
        // Every case passes the same port, 30, to SkyAudioTask.
        int socketPort = 30;

        switch (micSourceType) {
            case MIC_FROM_BLUETOOTH:
                initSogouEnv(location, autoStop, false);
                mSkyAudioTask = new SkyAudioTask(2, mSogouAsrSemEngine, true, mSdkHandler, mContext, true, socketPort, audioSource);
                break;
            case MIC_FROM_ARRAY:
                initSogouEnv(location, true, false);
                mSkyAudioTask = new SkyAudioTask(2, mSogouAsrSemEngine, true, mSdkHandler, mContext, true, socketPort, 1);
                break;
            case MIC_FROM_WAKEUP:
                // Wake-up mode builds the engine with wake-up enabled and hands the task mHandler
                // instead of mSdkHandler, together with an extra true flag.
                initSogouEnv(location, true, true);
                mSkyAudioTask = new SkyAudioTask(2, mSogouAsrSemEngine, true, mHandler, mContext, true, socketPort, 1, true);
                break;
            default:
                // A source not listed above gets an engine with auto-stop and wake-up both off.
                initSogouEnv(location, false, false);
                mSkyAudioTask = new SkyAudioTask(2, mSogouAsrSemEngine, true, mSdkHandler, mContext, true, socketPort, audioSource);
                break;
        }

        // The working flag is set before the task is submitted. stopListening, onEndOfSpeech and
        // releaseResources clear it again.
        mSkyAudioTask.setAudioTaskIsWorking(true);
        Log.e(TAG, "setAudioTaskIsWorking true");
        mSingleThreadExecutor.execute(mSkyAudioTask);
        // The engine is built with an external audio source, so it starts listening only after the
        // feeding task has been queued.
        mSogouAsrSemEngine.startListening();

        // Bytes from the previous session are discarded here, so a later MSG_LOG_WAVE_DATA
        // snapshot holds only this session.
        mWaveBuffer.reset();
    }


    /**
     * When wake-up is wanted and WakeUpManager has no built net, it initialises the net
     * asynchronously and builds the engine only in onInitSuccess; a failure is only logged.
     * Otherwise it builds the engine at once with wake-up off.
     */
    private void initEnv(final String location, final boolean isAutoStop, final boolean needWakeUp) {

        if (needWakeUp && !WakeUpManager.getInstance(mContext).hasBuildNet()) {
            WakeUpManager.getInstance(mContext).asyncInitWakeUpEngine(new IWakeUpStateListener() {
                @Override
                public void onInitSuccess() {
                    Log.d(TAG, "onInitSuccess");
                    initSogouEnv(location, isAutoStop, true);
                }

                @Override
                public void onInitFailed(int errCode, String errMsg) {
                    Log.e(TAG, "errCode: " + errCode + " errMsg: " + errMsg);
                }
            });
        } else {
            Log.d(TAG, "to startListening...");
            initSogouEnv(location, isAutoStop, false);
        }
    }

    /**
     * Creates a new engine and overwrites the field without destroying the old one, so callers
     * release first, as startListening does. The city comes from the stored location and the
     * coordinates are fixed at 0.0, 0.0. Audio is marked EXTERNAL with size 4096.
     */
    private void initSogouEnv(final String location, final boolean isAutoStop, final boolean needWakeup) {

        Log.d(TAG, "initSogouEnv isAutoStop: " + isAutoStop + ", needWakeup: " + needWakeup);

        // The online recognition model is fixed at 1 and passed to setOnlineAsrModel.
        int model = 1;
        Log.d(TAG, "model: " + model);
        mSogouAsrSemEngine = new SogouAsrSemEngine.Builder(mContext, SkyLafiteServiceControl.this)
                .isAutoStop(isAutoStop, 5.0, 1.0)
                .clearHistory(0)
                .needSemantics(1)
                .city(location)
                .longitudeAndLatitude(0.0, 0.0)
                .asrMode(2)
                .lastIntent("")
                .setOnlineAsrModel(model)
                .needWakeUp(needWakeup)
                .needAEC(false, false)
                .saveAudioFile(false)
                .setSendPacketMode(1)
                .setDBPower(55.0F)
                .setAudioSourceType(SogouAsrSemEngine.AudioSourceType.EXTERNAL, 4096, "")
                .build();
    }

    /**
     * Stops audio feeding and recognition but keeps both objects, unlike releaseResources, which
     * destroys them. The null checks let it run before any session has started.
     */
    public void stopListening() {
        if (mSkyAudioTask != null) {
            mSkyAudioTask.setAudioTaskIsWorking(false);
        }
        if (mSogouAsrSemEngine != null) {
            mSogouAsrSemEngine.stopListening();
        }
    }


    /**
     * Only when wake-up is supported: it releases the current session, then initialises the
     * wake-up engine with test mode off and an empty keyword file. On success it calls startRun
     * with MIC_FROM_WAKEUP and source 1, which posts MSG_START_RUN. On failure it only logs, which
     * leaves no session running.
     */
    public void startWakeup(Context context) {
        String wakeupKeyWordFile = "";
        boolean testModel = false;
        Log.d(TAG, "startWakeup: " + isSupportWakeup);
        if (isSupportWakeup) {
            releaseResources();

            WakeUpManager.getInstance(context).asyncInitWakeUpEngine(testModel, wakeupKeyWordFile, new IWakeUpStateListener() {
                @Override
                public void onInitSuccess() {
                    Log.d(TAG, "wakeup onInitSuccess");
                    startRun(IBaseLafites.MicSourceType.MIC_FROM_WAKEUP, 1);
                }

                @Override
                public void onInitFailed(int errCode, String errMsg) {
                    Log.d(TAG, "wakeup onInitFailed");
                }
            });
        }
    }

    /**
     * Releases only while in wake-up mode, so an active array or bluetooth session is not torn
     * down.
     */
    public void stopWakeup() {
        Log.d(TAG, "stopWakeup : " + isSupportWakeup);
        if (isSupportWakeup && getCurrentMicSourceType() == MicSourceType.MIC_FROM_WAKEUP) {
            releaseResources();
        }
    }

    /**
     * Stores audioSource even when micSourceType is null; a null source posts nothing else. For
     * array and bluetooth it first cancels the pending message 28 and sends 14 at once. The actual
     * start is always posted to mHandler.
     */
    public void startRun(MicSourceType micSourceType, int audioSource) {
        Log.e(TAG, "startRun: micSourceType = " + micSourceType + ", defaultAudioSource: " + audioSource);
        this.audioSource = audioSource;
        if (micSourceType != null) {
            if (micSourceType == MicSourceType.MIC_FROM_ARRAY || micSourceType == MicSourceType.MIC_FROM_BLUETOOTH) {
                // Cancels a pending KanDian fetch scheduled by sendGetKandianMsg so it cannot fire
                // during the new session.
                mControllerParserHandler.removeMessages(28);
                mSdkHandler.sendEmptyMessage(14);
            }

            Message msg = mHandler.obtainMessage();
            msg.what = MSG_START_RUN;
            // The enum travels as its name; MSG_START_RUN converts it back with valueOf.
            msg.obj = micSourceType.toString();
            mHandler.sendMessage(msg);
        }
    }

    /**
     * In wake-up mode the session keeps running. Otherwise MSG_STOP_RUN stops listening and then
     * sends 16.
     */
    public void stopRun() {
        Log.d(TAG, "stopRun");
        if (getCurrentMicSourceType() == MicSourceType.MIC_FROM_WAKEUP) {
            Log.d(TAG, "WakeupManager is awake!");
        } else {
            mHandler.sendEmptyMessage(MSG_STOP_RUN);
        }
    }

    public void resetStatus() {

    }

    /**
     * Built with the no-argument Handler constructor during field initialisation, so it is bound
     * to the looper of the thread that constructs this object; that thread needs a looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            msg.getData();
            Log.d(TAG, "mHandler handleMessage： msg = " + msg.what + ", tid = " + (android.os.Process.myTid()));
            switch (msg.what) {
                // After a wake word it starts an array session with source 1. startRun posts
                // MSG_START_RUN again, so the start happens on a later pass of the loop.
                case MSG_SKY_RE_WAKEUP:
                    startRun(MicSourceType.MIC_FROM_ARRAY, 1);
                    break;
                case MSG_START_RUN:
                    Log.e(TAG, "MSG.MSG_START_RUN");
                    // A message without a source name is ignored.
                    if (msg.obj != null) {
                        startListening(IBaseLafites.MicSourceType.valueOf((String) msg.obj));
                    }
                    break;
                case MSG_STOP_RUN:
                    Log.e(TAG, "MSG.MSG_STOP_RUN");
                    stopListening();
                    mSdkHandler.sendEmptyMessage(16);
                    break;
                case MSG_LOG_WAVE_DATA:
                    // toByteArray returns a copy, so later appends or the reset in startListening
                    // cannot change the data being written.
                    byte[] byteData = mWaveBuffer.toByteArray();
                    if (saveAudioToSDCard) {
                        // The file write runs on a new thread, keeping disk I/O off mHandler's
                        // looper.
                        new Thread() {
                            @Override
                            public void run() {
                                saveDataToFile(byteData);
                            }
                        }.start();
                    }
                    break;
                case MSG_START_WAKEUP:
                    // Re-enters startWakeup, which does nothing when wake-up is not supported.
                    startWakeup(mContext);
                    break;
                default:
                    break;
            }
            Log.d(TAG, "mHandler handleMessage finish");
        }
    };

    /**
     * Posts the wave snapshot and, only for array sessions, sends 16 straight away. It clears the
     * task's working flag but leaves the task and engine alive for the onResult or onError that
     * follows.
     */
    @Override
    public void onEndOfSpeech() {
        mHandler.obtainMessage(MSG_LOG_WAVE_DATA).sendToTarget();
        Log.e(TAG, "onEndOfSpeech: currentMicSourceType = " + getCurrentMicSourceType().toString());
        if (getCurrentMicSourceType() == IBaseLafites.MicSourceType.MIC_FROM_ARRAY) {
            mSdkHandler.sendEmptyMessage(16);
        }

        if (mSkyAudioTask != null) {
            mSkyAudioTask.setAudioTaskIsWorking(false);
        }
    }


    /**
     * Destroys the task and sets it to null, then cancels and destroys the engine while keeping
     * its reference. Both steps share one try, so an exception while destroying the task also
     * skips the engine steps; the exception is printed and swallowed.
     */
    public synchronized void releaseResources() {
        try {
            if (mSkyAudioTask != null) {
                mSkyAudioTask.setAudioTaskIsWorking(false);
                mSkyAudioTask.destory();
                mSkyAudioTask = null;
            }
            if (mSogouAsrSemEngine != null) {
                mSogouAsrSemEngine.cancelListening();
                mSogouAsrSemEngine.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Uses the same lock as startListening and releaseResources, so this write waits while either
     * of them runs.
     */
    private synchronized void setCurrentMicSourceType(MicSourceType micSourceType) {
        this.currentMicSourceType = micSourceType;
    }

    /**
     * Synchronized read, paired with the setter above, for callers on different threads.
     */
    private synchronized MicSourceType getCurrentMicSourceType() {
        return this.currentMicSourceType;
    }


    /**
     * Reads the path only if /data/skylafitedebug exists as a regular file: the text from the
     * first '/' through the last '/'. Example: contents "dir=/sdcard/rec/x" give "/sdcard/rec/". A
     * missing file, a directory or a read error gives null. Text with no '/' makes substring(-1,
     * 0) throw, and the catch also returns null.
     */
    private String getSaveDataPath() {
        String savePath = null;
        String path = "/data/skylafitedebug";
        File file = new File(path);
        if (file.exists() && file.isDirectory() == false) {
            try {
                FileInputStream fileInputStream = new FileInputStream(file);
                byte[] buf = new byte[1024];
                StringBuffer stringBuffer = new StringBuffer();
                while (fileInputStream.read(buf) != -1) {
                    // Each chunk decodes all 1024 bytes, including zero bytes left over after the
                    // last read; cutting at the last '/' drops that trailing padding.
                    stringBuffer.append(new String(buf));
                    buf = new byte[1024];
                }
                fileInputStream.close();
                savePath = stringBuffer.toString();
                int start = savePath.indexOf("/");
                int end = savePath.lastIndexOf("/");
                savePath = savePath.substring(start, end + 1);
            } catch (Exception e) {
                e.printStackTrace();
                savePath = null;
            }
        }
        return savePath;
    }

    /**
     * Writes the snapshot as a WAV file, into the debug path or RECORD_SAVE_DIR, named by local
     * time to the second. Two saves in the same second therefore share a name, and the second
     * replaces the first. If the file cannot be created, fos stays null and nothing is written.
     */
    private void saveDataToFile(byte[] byteData) {
        FileOutputStream fos = null;

        String filename = null;
        String savePath = getSaveDataPath();
        Log.d(TAG, "saveDataToFile savePath: " + savePath);
        if (TextUtils.isEmpty(savePath) == false) {
            FileOperator.createDirectory(savePath, true, false);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
            filename = savePath + simpleDateFormat.format(new Date()) + ".wav";
        } else {
            FileOperator.createDirectory(RECORD_SAVE_DIR, true, false);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
            filename = RECORD_SAVE_DIR + simpleDateFormat.format(new Date()) + ".wav";
        }

        Log.d(TAG, "filename: " + filename + ", length: " + byteData.length);

        File mode = new File(filename);
        try {
            // An existing entry with the same name, whether file or directory, is deleted and
            // created again empty before writing.
            if (!mode.exists()) {
                mode.createNewFile();
                fos = new FileOutputStream(mode);
            } else {
                if (mode.isFile()) {
                    FileOperator.deleteFile(mode);
                } else {
                    FileOperator.deleteDir(mode);
                }
                mode.createNewFile();
                fos = new FileOutputStream(mode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (fos != null) {
            // The header values must match how onRawBufferReceived packs samples: one channel of
            // 16-bit little-endian data, declared as 16000 Hz.
            int channel = 1;
            int samplerate = 16000;
            int bitpersamples = 16;
            try {
                WaveUtil.constructWav(fos, channel, samplerate, bitpersamples, byteData);
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Runs on the parser thread. A non-null result is sent first as 33. A KanDian match then
     * rewrites final_result to one entry: with userGet 1 it becomes CHAT and sends 29; otherwise
     * it becomes KANDIAN_SHOWTIME and goes to getLocalHttp, which sends 31. Without a match, a
     * null result sends 9, an empty result sends 8, and anything else goes to dealSkyLafiteInfo.
     * Every branch labels the source VOICE_FROM_BLUETOOTH, and any exception is only printed.
     */
    private void parseAllInfos(SpeechSemResult finalRes) {
        try {
            //parse...
            SkyLafiteInfo skyLafiteInfo = SkyLafiteParse.parseLafiteInfo(finalRes);
            if (skyLafiteInfo != null) {
                Log.e(TAG, "skyLafiteInfo: " + skyLafiteInfo);
                Message m = mSdkHandler.obtainMessage();
                Bundle b = new Bundle();
                b.putParcelable("skyLafiteInfo", skyLafiteInfo);
                m.setData(b);
                m.what = 33;
                mSdkHandler.sendMessage(m);
            }
            KanDianInput kandianInput = KanDianUtils.isKanDianType(mContext, skyLafiteInfo);
            if (kandianInput != null) {
                // A userGet of 1 asks for the KanDian list with the extracted input; any other
                // value shows the answer directly.
                if (kandianInput.getUserGet() == 1) {
                    Log.e(TAG, "kanDianInput: " + kandianInput.getInput());
                    List<SkyLafiteRstInfo> infos = new ArrayList<>();
                    SkyLafiteRstInfo skyLafiteRstInfo = new SkyLafiteRstInfo();
                    skyLafiteRstInfo.setIntention(Intention.CHAT.name());
                    skyLafiteRstInfo.setDetail(null);
                    skyLafiteRstInfo.setResponde(null);
                    skyLafiteRstInfo.setAnswer(kandianInput.getAnswer());
                    infos.clear();
                    infos.add(skyLafiteRstInfo);

                    skyLafiteInfo.setInput(kandianInput.getInput());
                    skyLafiteInfo.setFinal_result(infos);

                    getKanDianList(kandianInput.getInput());
                } else {
                    Log.e(TAG, "kanDianInput: " + kandianInput.getInput());
                    List<SkyLafiteRstInfo> infos = new ArrayList<>();
                    SkyLafiteRstInfo skyLafiteRstInfo = new SkyLafiteRstInfo();
                    skyLafiteRstInfo.setIntention(Intention.KANDIAN_SHOWTIME.name());
                    skyLafiteRstInfo.setDetail(null);
                    skyLafiteRstInfo.setResponde(null);
                    skyLafiteRstInfo.setAnswer(kandianInput.getAnswer());
                    infos.clear();
                    infos.add(skyLafiteRstInfo);

                    skyLafiteInfo.setInput(kandianInput.getInput());
                    skyLafiteInfo.setFinal_result(infos);

                    getLocalHttp(skyLafiteInfo);
                }
            } else if (skyLafiteInfo == null) {
                Log.e(TAG, "skyLafiteInfo is null: " + skyLafiteInfo);
                Message msg = mSdkHandler.obtainMessage(9);
                Bundle b = new Bundle();
                b.putInt("ERROR", ResultErrorType.SKY_ERROR_LAFITE_INFO_NULL.value());
                b.putSerializable("voiceSourceType", IBaseLafites.VoiceSourceType.VOICE_FROM_BLUETOOTH);
                msg.setData(b);
                msg.sendToTarget();
            } else {
                // A null or empty final_result is forwarded as "skyLafiteEmptyInfo" with code 8,
                // so the receiver sees a parsed but unanswered query.
                if (skyLafiteInfo.getFinal_result() == null || skyLafiteInfo.getFinal_result().size() <= 0) {
                    Log.e(TAG, "skyLafiteInfo getFinal_result size 0");
                    Message m = mSdkHandler.obtainMessage();
                    Bundle b = new Bundle();
                    b.putParcelable("skyLafiteEmptyInfo", skyLafiteInfo);
                    b.putSerializable("voiceSourceType", IBaseLafites.VoiceSourceType.VOICE_FROM_BLUETOOTH);
                    m.setData(b);
                    m.what = 8;
                    mSdkHandler.sendMessage(m);
                } else {
                    Log.e(TAG, "skyLafiteInfo getFinal_result size: " + skyLafiteInfo.getFinal_result().size());
                    dealSkyLafiteInfo(skyLafiteInfo, VoiceSourceType.VOICE_FROM_BLUETOOTH);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first content string when status is above 1 and amount is above 0. In every
     * other case the list stays empty, get(0) throws, and "" is returned. Example: status 2,
     * amount 1, content ["ab"] gives "ab"; status 1 gives "".
     */
    private String parsePartInfos(Bundle finalRes) {
        String part_rst = "";
        try {
            List<String> contentlist = new ArrayList<>();
            int status = finalRes.getInt("status");
            int amount = finalRes.getInt("amount");
            if (status > 1 && amount > 0) {
                ArrayList<String> content = finalRes.getStringArrayList("content");
                if (content != null) {
                    for (int i = 0; i < content.size(); i++) {
                        contentlist.add(content.get(i));
                    }
                }
            }
            part_rst = contentlist.get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return part_rst;
    }

    /**
     * Logs an analytics event named "from_" plus the source, such as "from_VOICE_FROM_PHONE". It
     * sends 6 with the info and source, then calls getLocalHttp synchronously on the same thread.
     */
    private void dealSkyLafiteInfo(SkyLafiteInfo skyLafiteInfo, IBaseLafites.VoiceSourceType voiceSourceType) {
        try {
            Log.e(TAG, "skyLafiteInfo: " + skyLafiteInfo);
            MobclickAgent.onEvent(mContext, "from_" + voiceSourceType.toString());
            Message m = mSdkHandler.obtainMessage();
            Bundle b = new Bundle();
            b.putParcelable("skyLafiteInfo", skyLafiteInfo);
            b.putSerializable("voiceSourceType", voiceSourceType);
            m.setData(b);
            m.what = 6;
            mSdkHandler.sendMessage(m);
            getLocalHttp(skyLafiteInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Dispatches on the intention of the first final_result entry; a null or empty list throws and
     * is caught silently. The HTTP branches use SyncHttpClient, so each call blocks the parser
     * thread until the response handler, which is given mSdkHandler, has finished. URL encoding is
     * turned off in the client, so every URL must arrive already encoded.
     */
    private void getLocalHttp(SkyLafiteInfo skyLafiteInfo) {

        try {
            List<SkyLafiteRstInfo> infos = skyLafiteInfo.getFinal_result();
            SkyLafiteRstInfo skyLafiteRstInfo = infos.get(0);

            if (Intention.STOCK.toString().equals(skyLafiteRstInfo.getIntention())) {
                try {
                    // Any failure while building the stock request sends 9 with
                    // SKY_ERROR_GET_SINA_STOCK and the spoken input.
                    StockResponde responde = (StockResponde) SkyLafiteParse.parseLafiteRstResponde(skyLafiteRstInfo);
                    StockResult stockResult = responde.getResult();
                    String sinaUrl = SkyLafiteUrls.getSinaStockUrl(stockResult.getCode(), stockResult.getStockname());
                    SyncHttpClient syncHttpClient = new SyncHttpClient();
                    syncHttpClient.setURLEncodingEnabled(false);
                    SinaStockResponseHandler sinaStockResponseHandler = new SinaStockResponseHandler(mSdkHandler, skyLafiteInfo.getInput());
                    syncHttpClient.get(sinaUrl, sinaStockResponseHandler);
                } catch (Exception e) {
                    Message msg = mSdkHandler.obtainMessage(9);
                    Bundle bb = new Bundle();
                    bb.putInt("ERROR", ResultErrorType.SKY_ERROR_GET_SINA_STOCK.value());
                    bb.putString("INPUT", skyLafiteInfo.getInput());
                    msg.setData(bb);
                    msg.sendToTarget();
                }
            } else if (Intention.TV_INSTRUCTION.toString().equals(skyLafiteRstInfo.getIntention())) {
                // No local try here: a failed parse falls to the outer catch, and no message is
                // sent.
                StationDetail stationDetail = (StationDetail) SkyLafiteParse.parseLafiteRstDetail(skyLafiteRstInfo);
                String tvStationUrl = SkyLafiteUrls.getTvStationInfoUrl(stationDetail.getStation());
                SyncHttpClient syncHttpClient = new SyncHttpClient();
                syncHttpClient.setURLEncodingEnabled(false);
                TvStationResponseHandler tvStationResponseHandler = new TvStationResponseHandler(mSdkHandler, skyLafiteInfo.getInput());
                syncHttpClient.get(tvStationUrl, tvStationResponseHandler);
            } else if (Intention.WEATHER.toString().equals(skyLafiteRstInfo.getIntention())) {
                WeatherDetail weatherDetail = (WeatherDetail) SkyLafiteParse.parseLafiteRstDetail(skyLafiteRstInfo);
                String place = weatherDetail.getPlace();
                // An empty place falls back to the stored location. Encoding happens here because
                // the client does not encode; for example, "New York" becomes "New+York".
                if (TextUtils.isEmpty(place)) {
                    place = SkyVoicePreferencesWrapper.getLocation(mContext);
                }
                try {
                    place = URLEncoder.encode(place, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                SyncHttpClient syncHttpClient = new SyncHttpClient();
                syncHttpClient.setURLEncodingEnabled(false);
                SkyDaysWeatherResponseHandler skyDaysWeatherResponseHandler = new SkyDaysWeatherResponseHandler(mSdkHandler, skyLafiteInfo);
                syncHttpClient.get(SkyLafiteUrls.GET_DAYS_WEATHERS_URL + place, skyDaysWeatherResponseHandler);

            } else if (Intention.TALKING.toString().equals(skyLafiteRstInfo.getIntention())) {
                // Only parsed; this intention sends no request and no message.
                TalkingDetail talkingDetail = (TalkingDetail) SkyLafiteParse.parseLafiteRstDetail(skyLafiteRstInfo);
            } else if (Intention.APP.toString().equals(skyLafiteRstInfo.getIntention())) {
                AppDetail appDetail = (AppDetail) SkyLafiteParse.parseLafiteRstDetail(skyLafiteRstInfo);
                String appDetailUrl = SkyLafiteUrls.getAppPkgUrl(appDetail.getName());

                SyncHttpClient syncHttpClient = new SyncHttpClient();
                syncHttpClient.setURLEncodingEnabled(false);
                AppDetailHandler appDetailHandler = new AppDetailHandler(mSdkHandler, skyLafiteInfo);
                syncHttpClient.get(appDetailUrl, appDetailHandler);
            } else if (Intention.KANDIAN_SHOWTIME.toString().equals(skyLafiteRstInfo.getIntention())) {
                Message m = mSdkHandler.obtainMessage();
                Bundle b = new Bundle();
                b.putParcelable("skyLafiteInfo", skyLafiteInfo);
                m.setData(b);
                m.what = 31;
                mSdkHandler.sendMessage(m);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends 29 with the query text. The delayed message 28 calls it with "".
     */
    private void getKanDianList(String input) {
        Message m = mSdkHandler.obtainMessage();
        Bundle b = new Bundle();
        b.putString("input", input);
        m.setData(b);
        m.what = 29;
        mSdkHandler.sendMessage(m);
    }

    /**
     * Returns at once; the JSON is parsed later on the parser thread, in order with other parser
     * messages.
     */
    public void parsePhoneData(String phone_json) {
        Message msg = mControllerParserHandler.obtainMessage();
        Bundle b = new Bundle();
        b.putString("phone_json", phone_json);
        msg.setData(b);
        msg.what = ControllerParserHandler.MSG_SKY_HANDLE_PHONE;
        mControllerParserHandler.sendMessage(msg);
    }


    /**
     * An unknown type name makes Enum.valueOf throw IllegalArgumentException, which the outer
     * catch takes, so nothing is sent. SOUGOU_START broadcasts the karaoke stop action, then
     * cancels 28 and sends 14 in the same way startRun does. SOUGOU_RESULT follows the same path
     * as parseAllInfos, but labels the source VOICE_FROM_PHONE.
     */
    private void parsePhoneDataInfo(String phone_json) {
        try {
            SkyPhoneData phoneData = JSON.parseObject(phone_json, SkyPhoneData.class);
            Log.d(TAG, "phoneData: " + phoneData);
            PhoneDataType phoneDataType = PhoneDataType.valueOf(PhoneDataType.class, phoneData.getType());
            switch (phoneDataType) {
                case SOUGOU_START:
                    sendBroadcast2StopKaraoketv(mContext);
                    mControllerParserHandler.removeMessages(28);
                    mSdkHandler.sendEmptyMessage(14);
                    break;
                case AUDIO_RATE:
                    // The value is only logged; non-numeric content throws NumberFormatException
                    // into the outer catch.
                    int value = Integer.parseInt(phoneData.getContent().toString());

                    Log.d(TAG, "value: " + value);
                    break;
                case SOUGOU_RESULT:
                    // Round-trips the content through a JSON string, so whatever object the first
                    // parse produced becomes a SkyLafiteInfo.
                    SkyLafiteInfo skyLafiteInfo = JSON.parseObject(JSON.toJSONString(phoneData.getContent()), SkyLafiteInfo.class);
                    if (skyLafiteInfo != null) {
                        Log.e(TAG, "skyLafiteInfo: " + skyLafiteInfo);
                        Message mm = mSdkHandler.obtainMessage();
                        Bundle bb = new Bundle();
                        bb.putParcelable("skyLafiteInfo", skyLafiteInfo);
                        mm.setData(bb);
                        mm.what = 33;
                        mSdkHandler.sendMessage(mm);
                    }
                    KanDianInput kandianInput = KanDianUtils.isKanDianType(mContext, skyLafiteInfo);
                    if (kandianInput != null) {
                        if (kandianInput.getUserGet() == 1) {
                            Log.e(TAG, "kanDianInput: " + kandianInput.getInput());
                            List<SkyLafiteRstInfo> infos = new ArrayList<>();
                            SkyLafiteRstInfo skyLafiteRstInfo = new SkyLafiteRstInfo();
                            skyLafiteRstInfo.setIntention(Intention.CHAT.name());
                            skyLafiteRstInfo.setDetail(null);
                            skyLafiteRstInfo.setResponde(null);
                            skyLafiteRstInfo.setAnswer(kandianInput.getAnswer());
                            infos.clear();
                            infos.add(skyLafiteRstInfo);

                            skyLafiteInfo.setInput(kandianInput.getInput());
                            skyLafiteInfo.setFinal_result(infos);

                            getKanDianList(kandianInput.getInput());
                        } else {
                            Log.e(TAG, "kanDianInput: " + kandianInput.getInput());
                            List<SkyLafiteRstInfo> infos = new ArrayList<>();
                            SkyLafiteRstInfo skyLafiteRstInfo = new SkyLafiteRstInfo();
                            skyLafiteRstInfo.setIntention(Intention.KANDIAN_SHOWTIME.name());
                            skyLafiteRstInfo.setDetail(null);
                            skyLafiteRstInfo.setResponde(null);
                            skyLafiteRstInfo.setAnswer(kandianInput.getAnswer());
                            infos.clear();
                            infos.add(skyLafiteRstInfo);

                            skyLafiteInfo.setInput(kandianInput.getInput());
                            skyLafiteInfo.setFinal_result(infos);

                            getLocalHttp(skyLafiteInfo);
                        }
                    } else if (skyLafiteInfo == null) {
                        Log.e(TAG, "skyLafiteInfo is null: " + skyLafiteInfo);
                        Message msg = mSdkHandler.obtainMessage(9);
                        Bundle bb = new Bundle();
                        bb.putInt("ERROR", ResultErrorType.SKY_ERROR_LAFITE_INFO_NULL.value());
                        bb.putSerializable("voiceSourceType", IBaseLafites.VoiceSourceType.VOICE_FROM_PHONE);
                        msg.setData(bb);
                        msg.sendToTarget();
                    } else {
                        // The same outcome as parseAllInfos, with the branches in the opposite
                        // order: a non-empty final_result is dealt with, and a null or empty one
                        // is sent as 8.
                        if (skyLafiteInfo.getFinal_result() != null && skyLafiteInfo.getFinal_result().size() > 0) {
                            Log.e(TAG, "info: " + skyLafiteInfo);
                            dealSkyLafiteInfo(skyLafiteInfo, VoiceSourceType.VOICE_FROM_PHONE);
                        } else {
                            Log.e(TAG, "skyLafiteInfo getFinal_result size 0");
                            Message mm = mSdkHandler.obtainMessage();
                            Bundle bbb = new Bundle();
                            bbb.putParcelable("skyLafiteEmptyInfo", skyLafiteInfo);
                            bbb.putSerializable("voiceSourceType", IBaseLafites.VoiceSourceType.VOICE_FROM_PHONE);
                            mm.setData(bbb);
                            mm.what = 8;
                            mSdkHandler.sendMessage(mm);
                        }
                    }
                    break;
                case SOUGOU_PART_RESULT:
                    try {
                        // A partial transcript from the phone is sent as 7, the same code used for
                        // engine partial results.
                        String part_rst = phoneData.getContent().toString();
                        Message part_m = mSdkHandler.obtainMessage();
                        Bundle part_b = new Bundle();
                        part_b.putString("part_rst", part_rst);
                        part_m.setData(part_b);
                        part_m.what = 7;
                        mSdkHandler.sendMessage(part_m);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case STOP_RECORD:
                    mSdkHandler.sendEmptyMessage(16);
                    break;
                case SOUGOU_ERROR:
                    // The default code is used when the content is not an integer, for example
                    // "abc".
                    int errorCode = ResultErrorType.SKY_ERROR_LAFITE_INFO_NULL.value();
                    try {
                        errorCode = Integer.parseInt(phoneData.getContent().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Message msg = mSdkHandler.obtainMessage(9);
                    Bundle bb = new Bundle();
                    bb.putInt("ERROR", errorCode);
                    bb.putSerializable("voiceSourceType", IBaseLafites.VoiceSourceType.VOICE_FROM_PHONE);
                    msg.setData(bb);
                    msg.sendToTarget();
                    break;
                case SCREENSHOT_START:
                    Log.e(TAG, "get SCREENSHOT_START msg");
                    // Non-string content throws ClassCastException, which the outer catch takes,
                    // so 34 is not sent.
                    String screen_shot = (String) phoneData.getContent();
                    Message m = mSdkHandler.obtainMessage();
                    Bundle b = new Bundle();
                    b.putString("screen_shot", screen_shot);
                    m.setData(b);
                    m.what = 34;
                    mSdkHandler.sendMessage(m);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The send runs on the parser thread; the outcome arrives later as message 25 with a boolean
     * "rst".
     */
    public void sendScreenShort(String path) {
        Message m = mControllerParserHandler.obtainMessage();
        Bundle b = new Bundle();
        b.putString("path", path);
        m.setData(b);
        m.what = ControllerParserHandler.MSG_SKY_SEND_SCREEN_SHORT;
        mControllerParserHandler.sendMessage(m);
    }

    /**
     * Sends an implicit broadcast with this action to any receiver registered for it.
     */
    private void sendBroadcast2StopKaraoketv(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.obbetia.srtnj.stop.karaoketv");
        context.sendBroadcast(intent);
    }

    @Override
    public void onAudioRecordReleased() {
    }

    /**
     * Always releases the session. Outside wake-up mode it reports the engine's code as 9,
     * labelled bluetooth, and schedules a wake-up restart. In wake-up mode nothing restarts from
     * here.
     */
    @Override
    public void onError(SpeechError speechError) {
        try {
            Log.e(TAG, "onError: errprcode = " + speechError.errorCode + ", errormsg = " + speechError.errorMsg
                    + ", currentMicSourceType = " + getCurrentMicSourceType().toString());
            releaseResources();
            if (getCurrentMicSourceType() != MicSourceType.MIC_FROM_WAKEUP) {
                Message msg = mSdkHandler.obtainMessage(9);
                Bundle b = new Bundle();
                b.putInt("ERROR", speechError.errorCode);
                b.putSerializable("voiceSourceType", IBaseLafites.VoiceSourceType.VOICE_FROM_BLUETOOTH);
                msg.setData(b);
                msg.sendToTarget();
                mHandler.sendEmptyMessageDelayed(MSG_START_WAKEUP, WAKEUP_RESTART_DELAY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The result object rides in msg.obj to the parser thread, which sends only the first partial
     * string.
     */
    @Override
    public void onPartResult(SpeechSemResult semResult) {
        Log.e(TAG, "onPartResults");
        mControllerParserHandler.obtainMessage(ControllerParserHandler.MSG_LOG_PART_RESULT, semResult).sendToTarget();
    }

    /**
     * Packs each sample little-endian, low byte first. Example: 0x1234 gives 0x34, 0x12; -2
     * (0xFFFE) gives 0xFE, 0xFF, because the mask removes the sign bits kept by >>. Nothing is
     * stored unless saveAudioToSDCard is set.
     */
    @Override
    public void onRawBufferReceived(short[] buf) {
        Log.e(TAG, "onBufferReceived: " + buf.length);
        if (saveAudioToSDCard) {
            for (short singlebuf : buf) {
                try {
                    mWaveBuffer.write(singlebuf & 0xFF);
                    mWaveBuffer.write((singlebuf >> 8) & 0xFF);
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onReadyForSpeech() {

    }

    /**
     * The result is posted before the release, and the message holds the result object, so parsing
     * can continue after the engine is destroyed. startWakeup releases once more before the next
     * session.
     */
    @Override
    public void onResult(SpeechSemResult results) {
        Log.e(TAG, "onResult");
        mControllerParserHandler.obtainMessage(ControllerParserHandler.MSG_LOG_FINAL_RESULT, results).sendToTarget();
        releaseResources();
        mHandler.sendEmptyMessageDelayed(MSG_START_WAKEUP, WAKEUP_RESTART_DELAY);
    }


    @Override
    public void onVolumeChanged(double v) {

    }

    @Override
    public void onSemError(SpeechError speechError) {
        Log.d(TAG, "onSemError");
    }

    @Override
    public void onSemResult(SemResult semResult) {
        Log.d(TAG, "onSemResult");
    }

    /**
     * Tears down the wake-up session right away; MSG_SKY_RE_WAKEUP then starts an array session
     * with source 1.
     */
    @Override
    public boolean onWakeUpSuccess(String wakeUpWord) {
        Log.d(TAG, "onWakeUpSuccess： tid = " + (android.os.Process.myTid()));
        releaseResources();
        mHandler.sendEmptyMessage(MSG_SKY_RE_WAKEUP);
        return false;
    }

    /**
     * Acts as a debounce: each call removes the pending 28 and schedules it again, so it fires 20
     * s after the last call. startRun for array or bluetooth and SOUGOU_START cancel it.
     */
    public void sendGetKandianMsg() {
        mControllerParserHandler.removeMessages(28);
        mControllerParserHandler.sendEmptyMessageDelayed(28, GET_KANDIAN_DELAY);
    }


    /**
     * Handles one message at a time on parserThread. Each case catches its own exceptions, so a
     * bad payload cannot end the looper thread and stop later parsing.
     */
    private class ControllerParserHandler extends Handler {

        final static int MSG_LOG_FINAL_RESULT = 3;
        final static int MSG_LOG_PART_RESULT = 4;
        final static int MSG_SKY_HANDLE_PHONE = 5;
        final static int MSG_SKY_SEND_SCREEN_SHORT = 24;


        public ControllerParserHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOG_FINAL_RESULT:
                    try {
                        SpeechSemResult finalRes = (SpeechSemResult) msg.obj;
                        LogUtil.loge("final result before parse:" + finalRes.toString());
                        //parse result, tell the handler
                        parseAllInfos(finalRes);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_LOG_PART_RESULT:
                    try {
                        SpeechSemResult finalRes = (SpeechSemResult) msg.obj;
                        if (finalRes != null) {
                            // Only the first partial string is sent as 7; a null or empty list
                            // sends nothing.
                            List<String> partResList = finalRes.getContent();
                            if (partResList != null && partResList.size() != 0) {
                                String part_rst = partResList.get(0);
                                Log.e(TAG, "part_rst: " + part_rst);
                                Message m = mSdkHandler.obtainMessage();
                                Bundle b = new Bundle();
                                b.putString("part_rst", part_rst);
                                m.setData(b);
                                m.what = 7;
                                mSdkHandler.sendMessage(m);
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.loge("onPartResults before parse:" + "error");
                        e.printStackTrace();
                    }
                    break;
                case MSG_SKY_HANDLE_PHONE:
                    try {
                        String phone_json = msg.getData().getString("phone_json");
                        //parse phone data
                        parsePhoneDataInfo(phone_json);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Scheduled by sendGetKandianMsg: it asks the SDK handler for the KanDian list
                // with empty input.
                case 28:
                    try {
                        Log.e(TAG, "MSG_SKY_GET_KANDIAN");
                        getKanDianList("");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Sends only when an ip/port pair is queued, the file exists and its name is not
                // empty. The head pair is then removed whether or not the send succeeded. Every
                // path answers with 25: a null path makes new File throw NullPointerException, and
                // the catch reports false.
                case MSG_SKY_SEND_SCREEN_SHORT:
                    try {
                        String path = msg.getData().getString("path");
                        File file = new File(path);
                        boolean rst = false;
                        if (portList.size() > 0 && ipList.size() > 0 && file.exists() && !TextUtils.isEmpty(file.getName())) {
                            rst = FileSocketUtil.SendFile(file.getName(), path, ipList.get(0), portList.get(0));
                            ipList.remove(0);
                            portList.remove(0);
                        }
                        Log.e(TAG, "--path--" + path + " file name:" + file.getName() + " rst:" + rst);
                        Message m = mSdkHandler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putBoolean("rst", rst);
                        m.setData(b);
                        m.what = 25;
                        mSdkHandler.sendMessage(m);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Message m = mSdkHandler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putBoolean("rst", false);
                        m.setData(b);
                        m.what = 25;
                        mSdkHandler.sendMessage(m);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
