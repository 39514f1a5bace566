/*
 * Shows a full-width voice-input dialog at the bottom of the screen. While it is shown, it records
 * speech and sends it either to a connected device or, as recognized text, to a web remote.
 * onStart registers listeners with the RemoteManager singleton, creates a recognizer and starts
 * recording. onStop undoes those registrations, stops recording, clears every pending handler task
 * and releases the recognizer, so the two calls must stay paired. A one-second timer ends
 * recording after 30 ticks, and volume callbacks from either source drive the wave animation.
 */
package com.selsarix.tvpi.home.widget;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.baidu.aip.asrwakeup3.core.mini.AutoCheck;
import com.baidu.aip.asrwakeup3.core.recog.MyRecognizer;
import com.baidu.aip.asrwakeup3.core.recog.RecogResult;
import com.baidu.aip.asrwakeup3.core.recog.listener.IRecogListener;
import com.selsarix.delib.deservice.data.Device;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.VoiceTipsResp;
import com.selsarix.tvpi.library.base.BaseApplication;
import com.selsarix.videocall.rtm.util.PreferenceHelper;
import com.selsarix.tvpi.library.utils.ScreenUtils;
import com.selsarix.tvpi.library.utils.ToastHelper;
import com.selsarix.tvpi.module.remote.RemoteManager;
import com.selsarix.tvpi.module.remote.WebRemoteManager;
import com.selsarix.tvpi.module.remote.siriwave.SiriWaveView;
import com.selsarix.tvpi.module.remote.siriwave.VolumeChangeObserver;
import com.selsarix.tvpi.utils.VoiceTipsHolder;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VoiceDialogFragment extends DialogFragment implements VolumeChangeObserver.VolumeChangeListener {
    public static final String fragmentTag = VoiceDialogFragment.class.getSimpleName();
    private static final String logTag = VoiceDialogFragment.class.getSimpleName();
    private static final String commonDialogSerializeKey = "COMMON_DIALOG_SERIALIZE_KEY";


    private RemoteManager deviceManager;
    private WebRemoteManager webRemoteManager;
    private MyRecognizer recognizer;
    private boolean isWaveShown;
    private SiriWaveView siriWaveView;
    /**
     * Seconds counted by timerRunnable since the last startRecord; reset to 0 there.
     */
    private int elapsedSeconds;
    private int requestCode = 1;
    /**
     * True from a granted startRecord until stopRecording or cancelRecording; it guards the device
     * or ASR stop so it is not issued twice.
     */
    private boolean isRecording = false;
    private View rootView;
    /**
     * Four tip slots in layout order; updateTips fills them by index, so tips beyond the fourth
     * have no view.
     */
    private int[] tipTextIds = {R.id.tips_tv1,R.id.tips_tv2,R.id.tips_tv3,R.id.tips_tv4};

    /**
     * Only assigned by createAudioFile; stopWaveAndDeleteFile deletes it when set.
     */
    File audioFile = null;

    /**
     * True between startAsrRecognition and stopAsr; while set, dismissDialog returns early so the
     * final-result path is what closes the dialog.
     */
    private boolean isAsrStarted = false;
    protected boolean useOfflineDecoder = false;
    /**
     * Handler bound to the looper of the thread that constructs the fragment; it runs both the
     * recording timer and the tip animations, and onStop clears everything posted to it.
     */
    private final WeakActivityHandler handler = new WeakActivityHandler(getActivity());
    /**
     * First runs one second after startRecord, then reposts itself each second; on the 30th run
     * elapsedSeconds reaches 30 and stopRecording ends the session, which also removes this
     * runnable.
     */
    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            elapsedSeconds += 1;
            if (elapsedSeconds == 30) {
                stopRecording();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Only status codes 2, 5 and 6 produce a toast; any other value is just logged.
     */
    RemoteManager.DeviceConnectListener deviceConnectCallback = new RemoteManager.DeviceConnectListener() {
        @Override
        public void onDeviceConnectResult(Device device, int i) {
            Log.d(logTag, "onDeviceConnectResult: " + device + "/ status: " + i);

            // Status 2 appends the device name to the connected message.
            if (i == 2) {
                ToastHelper.showGlobalShort(getString(R.string.connected_to) + device.getName(), true);
            } else if (i == 5) {
                ToastHelper.showGlobalShort(getString(R.string.connect_failed), false);
            } else if (i == 6) {
                ToastHelper.showGlobalShort(getString(R.string.connect_refused), false);
            }
        }

        @Override
        public void onDeviceActive(Device device, int i) {

        }

        @Override
        public void onDeviceInactive(Device device, int i) {
            Log.d(logTag, "onDeviceInactive: " + device);
            ToastHelper.showGlobalShort(getString(R.string.disconnected), false);
        }
    };

    /**
     * When the device refuses audio recording, a usage event is logged and the current recording
     * is stopped.
     */
    RemoteManager.AudioRecordRefusedListener audioRefusedCallback = new RemoteManager.AudioRecordRefusedListener() {
        @Override
        public void onAudioRecordRefused() {
            Log.e(logTag, "onAudioRecordRefused");
            if (VoiceDialogFragment.this != null) {
                MobclickAgent.onEvent(VoiceDialogFragment.this.getActivity(), "voice_refused_by_tv_count");
            }
            stopRecording();

        }
    };
    RemoteManager.VoiceAudioRateListener audioRateCallback = new RemoteManager.VoiceAudioRateListener() {
        @Override
        public void voiceOnAudioRate(int i) {
            Log.d(logTag, "voiceOnAudioRate: " + i);
        }
    };
    /**
     * Only the final-result and volume callbacks act; the others just log.
     */
    private IRecogListener recogListener = new IRecogListener() {
        @Override
        public void onAsrReady() {
            Log.d(logTag, "onAsrReady: ");
        }

        @Override
        public void onAsrBegin() {
            Log.d(logTag, "onAsrBegin: ");
        }

        @Override
        public void onAsrEnd() {
            Log.d(logTag, "onAsrEnd: ");
        }

        @Override
        public void onAsrPartialResult(String[] strings, RecogResult recogResult) {
            Log.d(logTag, "onAsrPartialResult: " + strings[0]);
        }

        @Override
        public void onAsrOnlineNluResult(String s) {
            Log.d(logTag, "onAsrOnlineNluResult: " + s);
        }

        @Override
        public void onAsrFinalResult(String[] strings, RecogResult recogResult) {
            // Only the first candidate of the final result is used, both for logging and for
            // pushText.
            Log.d(logTag, "onAsrFinalResult: " + strings[0]);
            webRemoteManager.pushText(strings[0]);
            // Stops the recording before dismissing, so the timer and wave animation end even if
            // the dialog lookup fails.
            stopRecording();
            if (getFragmentManager() != null) {
                try {
                    // The dialog is found by fragmentTag, so it is dismissed only when it was
                    // shown under that tag; any exception is printed rather than thrown.
                    Fragment fragment = getFragmentManager().findFragmentByTag(fragmentTag);
                    if (fragment != null) {
                        ((DialogFragment) fragment).dismiss();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onAsrFinish(RecogResult recogResult) {
            Log.d(logTag, "onAsrFinish: " + recogResult.getOrigalResult());
        }

        @Override
        public void onAsrFinishError(int i, int i1, String s, RecogResult recogResult) {
            Log.d(logTag, "onAsrFinishError: ");
        }

        @Override
        public void onAsrLongFinish() {
            Log.d(logTag, "onAsrLongFinish: ");
        }

        @Override
        public void onAsrVolume(int i, int i1) {
            if (siriWaveView != null) {
                // Integer division scales the second value down, e.g. 57 becomes 5.
                siriWaveView.setVolume(i1 / 10);
            }
        }

        @Override
        public void onAsrAudio(byte[] bytes, int i, int i1) {
            Log.d(logTag, "onAsrAudio: ");
        }

        @Override
        public void onAsrExit() {
            Log.d(logTag, "onAsrExit: ");
        }

        @Override
        public void onOfflineLoaded() {
            Log.d(logTag, "onOfflineLoaded: ");
        }

        @Override
        public void onOfflineUnLoaded() {
            Log.d(logTag, "onOfflineUnLoaded: ");
        }
    };
    private RemoteManager.VolumeListener volumeCallback = new RemoteManager.VolumeListener() {
        @Override
        public void onVolume(int i) {
            if (siriWaveView != null) {
                // Integer division by 50, so device volumes below 50 give 0 and 120 gives 2.
                siriWaveView.setVolume(i / 50);
            }
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setCancelable(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Log.d(logTag, "onCreateView: ");
        // The title feature has to be requested before the content view is set, and the
        // transparent background lets only the inflated layout show.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

        rootView = inflater.inflate(R.layout.voice_dialog_layout, container);
        // updateTips also looks up siriWaveView, which startRecord in onStart needs; onCreateView
        // runs before onStart, so the view is ready by then.
        updateTips();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(logTag);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(logTag);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listeners are registered each time the dialog starts and removed in onStop; the
        // recognizer is recreated here because onStop releases it.
        deviceManager = RemoteManager.getInstance(getActivity());
        deviceManager.addDeviceConnectCallback(deviceConnectCallback);
        deviceManager.addAudioRecordRefusedCallback(audioRefusedCallback);
        deviceManager.addVoiceOnAudioRateCallback(audioRateCallback);
        deviceManager.addVoiceCallbacks(volumeCallback);
        webRemoteManager = WebRemoteManager.getInstance(getActivity());
        recognizer = new MyRecognizer(getActivity(), recogListener);

        startRecord();

        // 获取屏幕尺寸
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Sizes the dialog window to the full screen width and content height, anchored to the
        // bottom.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = dm.widthPixels;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(params);

    }

    @Override
    public void onStop() {
        super.onStop();
        deviceManager.removeDeviceConnectCallback(deviceConnectCallback);
        deviceManager.removeAudioRecordRefusedCallback(audioRefusedCallback);
        deviceManager.removeVoiceOnAudioRateCallback(audioRateCallback);
        deviceManager.removeVoiceCallbacks(volumeCallback);
        // Recording is stopped before clearing the handler, because stopRecording uses the current
        // connection to pick which path to stop; the recognizer is released only after stopAsr has
        // run.
        stopRecording();
        handler.removeCallbacksAndMessages(null);
        recognizer.release();
    }

    @Override
    public void onVolumeChange(int percentage) {
        // Removes a 20-point offset and treats anything under 20 as silence, e.g. 35 gives 15 and
        // then 0, while 70 gives 50.
        if (siriWaveView != null) {
            int a = percentage - 20;
            Log.d(logTag, "onVolumeChange: volume: " + a);
            if (a < 20) {
                siriWaveView.setVolume(0);
            } else {
                siriWaveView.setVolume(a);
            }
        }
    }

    /**
     * Static so the handler keeps no reference to the fragment; the activity is held only weakly,
     * and messages fall through to the default handling.
     */
    private static class WeakActivityHandler extends Handler {
        private final WeakReference<Activity> activityRef;

        public WeakActivityHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    private void startWaveAnim() {
        // Posting to the view's queue defers startAnim until the queue runs it rather than during
        // the current call.
        siriWaveView.post(new Runnable() {
            @Override
            public void run() {
                Log.d(logTag, "showWaveInAnim: ");
                siriWaveView.startAnim();
            }
        });
    }

    private void stopWaveAndDeleteFile() {
        siriWaveView.stopAnim();
        if (audioFile != null) {
            audioFile.delete();
        }
    }

    /**
     * Without RECORD_AUDIO permission this call only requests it, adding a toast that points to
     * settings when no rationale is due, and records nothing. With permission, a connected device
     * takes priority over the web remote.
     */
    private void startRecord() {
        Log.d(logTag, "startRecord: ");
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.RECORD_AUDIO)) {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.RECORD_AUDIO},
                        requestCode);
            } else {
                ToastHelper.showGlobalShort("录音权限被禁止，请前往手机设置中打开", false);

                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.RECORD_AUDIO},
                        requestCode);
            }
        } else {
            startWaveAnim();
            if (deviceManager.getConnectedDeviceInfo() != null) {
                deviceManager.starRecord();
            } else if (webRemoteManager.hasConnected()) {
                 startAsrRecognition();
            }
            // The flag and timer are set even when neither a device nor the web remote is
            // connected, so the 30-second limit still applies.
            isRecording = true;
            elapsedSeconds = 0;
            handler.postDelayed(timerRunnable, 1000);
            MobclickAgent.onEvent(getActivity(), "click_voice_record_count");
        }
    }

    private void startAsrRecognition() {
        // LinkedHashMap keeps insertion order for the parameters handed to both AutoCheck and the
        // recognizer.
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        if (useOfflineDecoder) {
            params.put("decoder", 2);
        }
        // params可以手动修改参数，不使用默认配置
        params.put("accept-audio-volume", true);
        // AutoCheck reports through message code 100, and its error text is only logged;
        // recognition starts right after the check regardless of the result.
        new AutoCheck(BaseApplication.getContext(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 100) {
                    AutoCheck autoCheck = (AutoCheck) msg.obj;
                    synchronized (autoCheck) {
                        String message = autoCheck.obtainErrorMessage();
                        Log.d("AutoCheckMessage", message);
                    }
                }
            }
        }, useOfflineDecoder).checkAsr(params);
        recognizer.start(params);
        isAsrStarted = true;
    }

    /**
     * Clearing isAsrStarted lets dismissDialog close the dialog again.
     */
    private void stopAsr() {
        Log.d(logTag, "停止识别：ASR_STOP");
        recognizer.stop();
        isAsrStarted = false;
    }

    /**
     * The device or ASR stop happens only while recording, but the flag reset and timer removal
     * run on every call, so repeated calls are harmless. The stop path follows the connection
     * state at call time, not at start.
     */
    private void stopRecording() {
        if (isRecording) {
            if (deviceManager.getConnectedDeviceInfo() != null) {
                deviceManager.stopRecord();
            } else if (webRemoteManager.hasConnected()) {
                stopAsr();
            }
            cleanupRecording();
        }
        isRecording = false;
        handler.removeCallbacks(timerRunnable);
    }

    /**
     * Does nothing while ASR recognition is running; otherwise it stops recording and dismisses by
     * fragmentTag, printing any exception.
     */
    public void dismissDialog() {
        if (isAsrStarted) {
            return;
        }
        stopRecording();
        if (getFragmentManager() != null) {
            try {
                Fragment fragment = getFragmentManager().findFragmentByTag(fragmentTag);
                if (fragment != null) {
                    ((DialogFragment) fragment).dismiss();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Always cancels through the device manager and always logs the cancel event, even when
     * nothing was recording.
     */
    private void cancelRecording() {
        if (isRecording) {
            deviceManager.cancelRecord();
            cleanupRecording();
        }
        isRecording = false;
        MobclickAgent.onEvent(getActivity(), "click_voice_record_cancel_count");
    }

    private void checkXiaoweiInstalled() {
        // Reads a stored flag that defaults to false, so a missing value also shows the
        // not-installed toast.
        boolean xiaoweiAiAppStatusResultV1 = PreferenceHelper.getBoolean(BaseApplication.getContext(), "XIAOWEI_AI_APP_STATUS_RESULT_V1", false);
        if (!xiaoweiAiAppStatusResultV1) {
            ToastHelper.showGlobalShort("电视未安装小维AI，请手动安装启动", true);
        }
    }


    /**
     * Creates a "sound" directory under external storage and a file named after the current time
     * in milliseconds. If creation throws, the error is printed and audioFile still points at the
     * path.
     */
    private void createAudioFile() {
        //创建音频文件,
        File savePathDirectory = new File(Environment.getExternalStorageDirectory(), "sound");
        if (!savePathDirectory.exists()) {
            savePathDirectory.mkdirs();
        }
        audioFile = new File(savePathDirectory, System.currentTimeMillis() + ".amr");
        if (!audioFile.exists()) {
            try {
                audioFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void cleanupRecording() {
        stopWaveAndDeleteFile();
    }

    private void updateTips() {
        // Advances the shared tip index and wraps at the end, e.g. with three tip groups the index
        // goes from 2 to 0 and from 0 to 1; the next group is then shown.
        if (VoiceTipsHolder.voiceTipsResp!= null&& VoiceTipsHolder.voiceTipsResp.data!=null && !VoiceTipsHolder.voiceTipsResp.data.isEmpty()){
            if (VoiceTipsHolder.tipIndex == VoiceTipsHolder.voiceTipsResp.data.size() -1){
                VoiceTipsHolder.tipIndex = 0;
            } else {
                VoiceTipsHolder.tipIndex ++;
            }
            List<String> tips = VoiceTipsHolder.voiceTipsResp.data.get(VoiceTipsHolder.tipIndex);
            if (tips != null && tips.size() >= 0) {
                // Each tip gets its own slot and a staggered delay of 100, 200, 300 and 400 ms. A
                // fifth tip overruns tipTextIds, which is caught and printed.
                for (int i = 0; i < tips.size(); i++) {
                    try {
                        TextView tipTextView = (TextView) rootView.findViewById(tipTextIds[i]);
                        tipTextView.setText(tips.get(i));
                        animateTipIn(tipTextView,(i+1)*100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Runs even when no tips are available, so the wave view is always looked up.
        siriWaveView = (SiriWaveView) rootView.findViewById(R.id.siriWaveView);
    }



    private void animateTipIn(final View v,long delay) {
        // Posted on the shared handler so onStop cancels any pending animation. The view becomes
        // visible, then fades from 0 to full opacity while sliding up from 100 dp below to its
        // place over 200 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setVisibility(View.VISIBLE);
                PropertyValuesHolder p1 = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);
                PropertyValuesHolder p2 = PropertyValuesHolder.ofFloat("translationY", ScreenUtils.dp2Px(getActivity(), 100), 0);
                ObjectAnimator.ofPropertyValuesHolder(v, p1, p2)
                        .setDuration(200)
                        .start();
            }
        },delay);
    }
}
