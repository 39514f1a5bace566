/*
 * Shows live video from one camera device, with its controls, in both a portrait and a landscape
 * layout. onCreate binds the views, reads the device id from the intent, creates the P2P camera
 * object and registers the network, device-status and storage-card listeners. onResume then
 * connects and starts preview through resumeStartPreview. SDK callbacks for mute, clarity, connect
 * and voice talk post numbered messages to messageHandler, which updates the views on the main
 * thread. Shared flags such as isOnline, isNetworkAvailable, isVoiceCallActive and clarity decide
 * which overlay and which controls are shown. onDestroy stops talk and preview, disconnects and
 * releases the SDK objects.
 */
package com.sf.ipcamera.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.sf.ipcamera.R;
import com.sf.ipcamera.manager.TuyaHomeCache;
import com.sf.ipcamera.module.playback.IpcPlaybackActivity;
import com.sf.ipcamera.model.CodeBean;
import com.sf.ipcamera.utils.MessageUtils;
import com.sf.ipcamera.utils.PermissionUtils;
import com.selsarix.tvpi.library.utils.ScreenUtils;
import com.sf.ipcamera.utils.AnalyticsUtils;
import com.tuya.smart.android.camera.sdk.TuyaIPCSdk;
import com.tuya.smart.android.camera.sdk.api.ITuyaIPCCloud;
import com.tuya.smart.android.camera.sdk.api.ITuyaIPCCore;
import com.tuya.smart.android.camera.sdk.api.ITuyaIPCDoorbell;
import com.tuya.smart.android.camera.sdk.bean.CloudStatusBean;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.api.service.MicroServiceManager;
import com.tuya.smart.camera.camerasdk.typlayer.callback.AbsP2pCameraListener;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack;
import com.tuya.smart.camera.cloud.purchase.AbsCameraCloudPurchaseService;
import com.tuya.smart.camera.cloud.purchase.AbsCloudCallback;
import com.tuya.smart.camera.ipccamerasdk.cloud.ITYCloudCamera;
import com.tuya.smart.camera.middleware.p2p.ITuyaSmartCameraP2P;
import com.tuya.smart.camera.middleware.widget.AbsVideoViewCallback;
import com.tuya.smart.camera.middleware.widget.TuyaCameraView;
import com.tuya.smart.camera.utils.AudioUtils;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.api.ITuyaHomeDataManager;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IGetOtaInfoCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.WifiSignalListener;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.utils.ToastUtil;
import com.tuyasmart.camera.devicecontrol.ITuyaCameraDevice;
import com.tuyasmart.camera.devicecontrol.TuyaCameraDeviceControlSDK;
import com.tuyasmart.camera.devicecontrol.api.ITuyaCameraDeviceControlCallback;
import com.tuyasmart.camera.devicecontrol.model.DpNotifyModel;
import com.umeng.analytics.MobclickAgent;

import java.nio.ByteBuffer;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as both the click and the touch listener for its own views. onClick handles taps on buttons
 * and menu items. onTouch handles press and release on the direction pad buttons wired in
 * initControlPanel and initFullScreenControls.
 */
public class DeviceDetailActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Read from the intent extra intent_devId in initData. It keys the camera objects, the device
     * listener and the per-device clarity preferences file, so it must be set before any of those
     * are created.
     */
    private String devId;
    /**
     * Last known value of camera data point 108, read when entering landscape and updated by
     * setRecordMode. It starts empty, which showNightVisionDialog treats like any value other than
     * 0 or 2.
     */
    private String recordMode = "";
    /**
     * Set from the cached device bean in onResume and from onStatusChanged. showConnectionError
     * uses it to choose between the failed overlay and the offline overlay.
     */
    private boolean isOnline = true;
    /**
     * Written by both NetWorkStateReceiver and the device listener's onNetworkStatusChanged, so it
     * holds whichever of the two reported last.
     */
    private boolean isNetworkAvailable = true;
    private boolean isTalking;
    /**
     * Latest value of data point 110, reported through registerSdCardListener. It stays 0 until
     * the first report arrives.
     */
    private int sdCardStatus = 0;
    /**
     * Created on a cloud storage tap in openCloudStorage and released in destroyCloudServices if
     * it exists.
     */
    private ITYCloudCamera cloudCamera;
    private ITuyaCameraDevice cameraDevice;
    /**
     * Intent extra intent_p2p_type, default -1. It is passed to createVideoView and forwarded to
     * the playback and cloud storage screens.
     */
    private int p2pType;
    /**
     * Mute value last confirmed by setMute. toggleMute requests the opposite value, and
     * handleMuteResult marks the sound icons selected when it is 1.
     */
    private int muteState = 1;
    /**
     * True while a talk session is open. Only the startAudioTalk and stopAudioTalk callbacks
     * change it. showOnlineState and setControlsEnabled check it to keep the talk-mode dimming.
     */
    private boolean isVoiceCallActive = false;
    /**
     * Requested stream clarity. The code labels 4 as 高清 and any other value as 标清. It starts at 2,
     * and refreshClarity replaces it with the saved per-device value.
     */
    private int clarity = 2;
    /**
     * Set true when a preview start succeeds and false when one fails. onDestroy calls stopPreview
     * only while it is true.
     */
    private boolean isPreviewing = false;
    private static final String TAG = "ghyjn_DDActivity";
    /**
     * P2P session for this device. It stays null when TuyaIPCSdk has no camera instance;
     * toggleMute, toggleVoiceCall, applyVideoClarity and resumeStartPreview then skip their SDK
     * work.
     */
    private ITuyaSmartCameraP2P cameraP2P;
    private TuyaCameraView cameraView;
    private TextView titleView;
    private RelativeLayout titleLayout;
    private RelativeLayout cameraPanelLayout;
    private RelativeLayout videoViewContainer;
    private LinearLayout videoLayout;
    private ImageView videoImage;
    private LinearLayout playbackLayout;
    private LinearLayout directionLayout;
    private LinearLayout detectLayout;
    private LinearLayout cloudStorageLayout;
    private LinearLayout controlPanel;
    private LinearLayout controlContainer;
    private ImageView sdCardImage;
    private ImageView settingsImage;
    private ImageView bigScreenImage;
    private ImageView soundImage;
    private TextView qualityText;
    private TextView signalText;
    private LinearLayout offlineLayout;
    private LinearLayout loadingLayout;
    private LinearLayout loadingFailedLayout;
    private ImageView loadingImage;
    private TextView retryText;
    private LinearLayout noWifiLayout;
    /**
     * Device handle used to register the status listener in registerDevListener and to unregister
     * it in onDestroy.
     */
    private ITuyaDevice device;
    private ITuyaIPCCore cameraCore;
    /**
     * Connectivity receiver, created once, registered in onCreate and unregistered in onDestroy.
     */
    private NetWorkStateReceiver networkStateReceiver;
    private RelativeLayout fullScreenPreviewLayout;
    private LinearLayout fullScreenControlPanel;
    private LinearLayout fullScreenMenuPanel;
    private TextView fullScreenQualityText;
    private ImageView fullScreenSoundImage;
    private ImageView fullScreenDetectImage;
    private ImageView fullScreenDirectionImage;
    private ImageView fullScreenVideoImage;
    private ImageView fullScreenBackImage;
    /**
     * Set by onConfigurationChanged. onTouch and NetWorkStateReceiver use it to choose between the
     * landscape and portrait control sets.
     */
    private boolean isFullScreen = false;

    /**
     * Created while the activity is constructed on the main thread, so its messages are handled
     * there. SDK callbacks post here instead of touching views themselves. Each case reads arg1 as
     * the result: 0 means success, anything else failure.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // connect result
                case 1:
                    handleConnectResult(msg);
                    break;
                // clarity result
                case 2054:
                    handleClarityResult(msg);
                    break;
                // mute result
                case 2024:
                    handleMuteResult(msg);
                    break;
                // video talk started
                case 2022:
                    // Talk started: the portrait tiles and the landscape detect and direction
                    // icons are dimmed while the session runs.
                    if (msg.arg1 == 0) {
                        disablePlaybackControls();
                        disableVideoControls();
                        ToastUtil.shortToast(DeviceDetailActivity.this, "已开启视频通话");
                    } else {
                        enablePlaybackControls();
                        enableVideoControls();
                        ToastUtil.shortToast(DeviceDetailActivity.this, "视频通话开启失败");
                    }
                    break;
                // video talk stopped
                case 2023:
                    // Talk stopped: the controls are restored only on success. On failure only the
                    // toast is shown, and the controls keep their talk-mode look.
                    if (msg.arg1 == 0) {
                        enablePlaybackControls();
                        enableVideoControls();
                        ToastUtil.shortToast(DeviceDetailActivity.this, "已关闭视频通话");
                    } else {
                        ToastUtil.shortToast(DeviceDetailActivity.this, "视频通话关闭失败");
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Registered in resumeStartPreview and removed in onDestroy before disconnect.
     */
    private AbsP2pCameraListener p2pListener = new AbsP2pCameraListener() {
        @Override
        public void onReceiveSpeakerEchoData(ByteBuffer pcm, int sampleRate) {
            // Echo audio from the speaker is copied out of the buffer, its full capacity in bytes,
            // and sent straight back as talk data. For example, a 640-byte buffer gives a 640-byte
            // array and a send length of 640. Nothing is sent when cameraP2P is null.
            if (cameraP2P != null) {
                int pcmlength = pcm.capacity();
                L.d(TAG, "receiveSpeakerEchoData pcmlength " + pcmlength + " sampleRate " + sampleRate);
                byte[] b = new byte[pcmlength];
                pcm.get(b, 0, pcmlength);
                cameraP2P.sendAudioTalkData(b, pcmlength);
            }
        }


        @Override
        public void onSessionStatusChanged(Object camera, int sessionId, int sessionStatus) {
            super.onSessionStatusChanged(camera, sessionId, sessionStatus);
            // Session status 0 clears the loading overlay and re-enables the four main tiles
            // through hideLoading.
            if (sessionStatus == 0) {
                hideLoading();
            }
        }


    };

    /**
     * Undoes disablePlaybackControls after a talk session ends. The video tile is unselected, the
     * detect, playback, direction and cloud storage tiles return to full opacity and are enabled,
     * both sound icons are selected, and the plain video icon is restored.
     */
    private void enablePlaybackControls() {
        videoLayout.setSelected(false);
        detectLayout.setAlpha(1);
        detectLayout.setEnabled(true);
        playbackLayout.setAlpha(1);
        playbackLayout.setEnabled(true);
        directionLayout.setAlpha(1);
        directionLayout.setEnabled(true);
        soundImage.setSelected(true);
        fullScreenSoundImage.setSelected(true);
        videoImage.setImageDrawable(getDrawable(R.drawable.icon_video));
        cloudStorageLayout.setAlpha(1);
        cloudStorageLayout.setEnabled(true);

    }

    /**
     * Puts the portrait controls into talk mode. The video tile is selected and gets the checked
     * icon, the detect, playback, direction and cloud storage tiles drop to half opacity and are
     * disabled, and both sound icons are unselected.
     */
    private void disablePlaybackControls() {
        videoLayout.setSelected(true);
        detectLayout.setAlpha(0.5f);
        detectLayout.setEnabled(false);
        playbackLayout.setAlpha(0.5f);
        playbackLayout.setEnabled(false);
        directionLayout.setAlpha(0.5f);
        directionLayout.setEnabled(false);
        soundImage.setSelected(false);
        fullScreenSoundImage.setSelected(false);
        videoImage.setImageDrawable(getDrawable(R.drawable.icon_video_checked));
        cloudStorageLayout.setAlpha(0.5f);
        cloudStorageLayout.setEnabled(false);
    }

    /**
     * Landscape counterpart of enablePlaybackControls for the full-screen icons. The full-screen
     * quality text is left unchanged.
     */
    private void enableVideoControls() {
        fullScreenVideoImage.setSelected(false);

        fullScreenDetectImage.setEnabled(true);
        fullScreenDetectImage.setAlpha(1);

        fullScreenDirectionImage.setEnabled(true);
        fullScreenDirectionImage.setAlpha(1);
        fullScreenSoundImage.setSelected(true);
        fullScreenVideoImage.setImageDrawable(getDrawable(R.drawable.icon_white_video));
    }

    /**
     * Landscape talk mode: the detect and direction icons are disabled at 0.4 opacity, and the
     * video icon switches to its checked image.
     */
    private void disableVideoControls() {
        fullScreenVideoImage.setSelected(true);

        fullScreenDetectImage.setEnabled(false);
        fullScreenDetectImage.setAlpha(0.4f);

        fullScreenDirectionImage.setEnabled(false);
        fullScreenDirectionImage.setAlpha(0.4f);

        fullScreenSoundImage.setSelected(false);
        fullScreenVideoImage.setImageDrawable(getDrawable(R.drawable.icon_white_video_checked));

    }

    @Override
    public void onClick(View view) {
        // Each case routes one view id. Several ids from the portrait and landscape layouts share
        // one action; for example, both sound icons call toggleMute and both video controls call
        // toggleVoiceCall.
        switch (view.getId()) {
            case R.id.img_return_device_detail_activity:
                finish();
                break;
            case R.id.ll_clound_storage_detail_activity:
                // The cloud tile is disabled before the query so repeated taps cannot start
                // another one. Both callbacks in openCloudStorage enable it again.
                setCloudStorageEnabled(false);
                openCloudStorage();
                break;
            case R.id.img_settings_device_detail_activity:
                // The settings and detect screens receive the id under the key devId, unlike the
                // intent_devId key used for the cloud storage screen.
                Intent intent = new Intent(this, CameraSettingsActivity.class);
                intent.putExtra("devId", devId);
                startActivity(intent);
                break;
            case R.id.ll_camera_detect_device_detail_activity:
                Intent intent1 = new Intent(this, CameraDetectSettingsActivity.class);
                intent1.putExtra("devId", devId);
                startActivity(intent1);
                break;
            case R.id.ll_video_device_detail_activity:
                toggleVoiceCall();
                break;
            case R.id.rl_control_close_device_detail_activity:
                controlContainer.setVisibility(View.GONE);
                break;
            case R.id.ll_direction_device_detail_activity:
                controlContainer.setVisibility(View.VISIBLE);
                break;
            case R.id.txt_camera_quality_device_detail_activity:
                showClarityDialog();
                break;
            case R.id.ll_play_back_device_detail_activity:
                MobclickAgent.onEvent(this, "ipc_local_playback");
                // sdCardStatus picks the branch. 5 shows the no-card toast, and 1 or 3 opens local
                // playback with the P2P type. Any other value, including 0 before the first
                // report, shows the card-unavailable toast.
                if (sdCardStatus == 5) {
                    ToastUtil.shortToast(this, "未检测到存储卡");
                } else if (sdCardStatus == 1 || sdCardStatus == 3) {
                    IpcPlaybackActivity.start(this, devId, p2pType);
                } else {
                    ToastUtil.shortToast(this, "储存卡不可用");
                }
                break;
            case R.id.img_camera_sound_device_detail_activity:
                toggleMute();
                break;
            case R.id.img_camera_big_device_detail_activity:
                MobclickAgent.onEvent(this, "ipc_fullscreen");
                // Only the requested orientation changes here; the layout switch happens in
                // onConfigurationChanged once the rotation arrives.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case R.id.camera_back_full_screen_preview_activity:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case R.id.txt_camera_quality_full_screen_preview_activity:
                showFullScreenClarityDialog();
                break;
            case R.id.img_camera_sound_full_screen_preview_activity:
                toggleMute();
                break;

            case R.id.img_camera_video_full_screen_preview_activity:
                toggleVoiceCall();
                break;
            case R.id.img_camera_detect_full_screen_preview_activity:
                showNightVisionDialog();
                break;
            case R.id.img_camera_direction_full_screen_preview_activity:
                // The landscape direction icon swaps the menu panel for the direction pad; the
                // pad's center button swaps them back in onTouch.
                fullScreenControlPanel.setVisibility(View.VISIBLE);
                fullScreenMenuPanel.setVisibility(View.GONE);
                break;
            case R.id.txt_camera_loading_failed_retry_device_detail_activity:
                // Retry reruns the whole connect-or-preview path, including the loading overlay.
                resumeStartPreview();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation == 2) {
            isFullScreen = true;
            Log.i("totem", "onConfigurationChanged 屏幕  横屏");
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            qualityText.setVisibility(View.GONE);
            soundImage.setVisibility(View.GONE);
            bigScreenImage.setVisibility(View.GONE);
            // Data point 108 is read on entering landscape so that showNightVisionDialog,
            // reachable from the landscape menu, ticks the current mode.
            if (cameraDevice.isSupportCameraDps("108")) {
                recordMode = cameraDevice.queryStringCurrentCameraDps("108");
            }
            cameraPanelLayout.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
            bigScreenImage.setVisibility(View.GONE);
            fullScreenPreviewLayout.setVisibility(View.VISIBLE);
            int deviceWidth = ScreenUtils.getDeviceWidth(this);
            // -1 is MATCH_PARENT, so the video container fills the screen in both directions.
            LinearLayout.LayoutParams videoViewRelLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, -1);
            videoViewContainer.setLayoutParams(videoViewRelLayoutParams);
        } else if (getResources().getConfiguration().orientation == 1) {
            isFullScreen = false;
            Log.i("totem", "onConfigurationChanged 屏幕  竖屏");
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            soundImage.setVisibility(View.VISIBLE);
            qualityText.setVisibility(View.VISIBLE);
            fullScreenPreviewLayout.setVisibility(View.GONE);
            cameraPanelLayout.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.VISIBLE);
            bigScreenImage.setVisibility(View.VISIBLE);
            int deviceWidth = ScreenUtils.getDeviceWidth(this);
            // The height keeps a 16:9 ratio in integer arithmetic, dividing first. A 1080-pixel
            // width gives 1080 / 16 = 67, and 67 × 9 = 603 pixels, slightly under the exact 607.5.
            // A 720-pixel width gives exactly 405.
            LinearLayout.LayoutParams videoViewRelLayoutParams = new LinearLayout.LayoutParams(deviceWidth, deviceWidth / 16 * 9);
            videoViewContainer.setLayoutParams(videoViewRelLayoutParams);
        }
    }

    @Override
    @Subscribe
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Registration lets onDeleteDeviceFinishEvent close this page; it is undone in onDestroy.
        EventBus.getDefault().register(this);
        MobclickAgent.onEvent(this, "ipc_preview_page");
        findViewById(R.id.img_return_device_detail_activity).setOnClickListener(this);
        titleLayout = findViewById(R.id.rl_title_device_detail_activity);
        fullScreenBackImage = findViewById(R.id.camera_back_full_screen_preview_activity);
        fullScreenBackImage.setOnClickListener(this);
        fullScreenMenuPanel = findViewById(R.id.ll_menu_panal_full_screen_preview_activity);
        fullScreenDetectImage = findViewById(R.id.img_camera_detect_full_screen_preview_activity);
        fullScreenDetectImage.setOnClickListener(this);
        fullScreenDirectionImage = findViewById(R.id.img_camera_direction_full_screen_preview_activity);
        fullScreenDirectionImage.setOnClickListener(this);
        fullScreenQualityText = findViewById(R.id.txt_camera_quality_full_screen_preview_activity);
        fullScreenQualityText.setOnClickListener(this);
        fullScreenSoundImage = findViewById(R.id.img_camera_sound_full_screen_preview_activity);
        fullScreenSoundImage.setOnClickListener(this);
        fullScreenVideoImage = findViewById(R.id.img_camera_video_full_screen_preview_activity);
        fullScreenVideoImage.setOnClickListener(this);
        cameraPanelLayout = findViewById(R.id.rl_camera_panel_device_detail_activity);
        settingsImage = findViewById(R.id.img_settings_device_detail_activity);
        settingsImage.setOnClickListener(this);
        cameraView = findViewById(R.id.camera_video_view_device_detail_activity);
        signalText = findViewById(R.id.txt_signal_device_detail_activity);
        videoImage = findViewById(R.id.img_video_device_detail_activity);
        videoLayout = findViewById(R.id.ll_video_device_detail_activity);
        videoLayout.setOnClickListener(this);
        playbackLayout = findViewById(R.id.ll_play_back_device_detail_activity);
        playbackLayout.setOnClickListener(this);
        directionLayout = findViewById(R.id.ll_direction_device_detail_activity);
        directionLayout.setOnClickListener(this);
        detectLayout = findViewById(R.id.ll_camera_detect_device_detail_activity);
        detectLayout.setOnClickListener(this);
        soundImage = findViewById(R.id.img_camera_sound_device_detail_activity);
        soundImage.setOnClickListener(this);
        soundImage.setSelected(false);
        bigScreenImage = findViewById(R.id.img_camera_big_device_detail_activity);
        bigScreenImage.setOnClickListener(this);
        qualityText = findViewById(R.id.txt_camera_quality_device_detail_activity);
        qualityText.setOnClickListener(this);
        offlineLayout = findViewById(R.id.llcamera_offline_device_detail_activity);
        sdCardImage = findViewById(R.id.img_sd_play_back_device_detail_activity);
        titleView = findViewById(R.id.txt_title_device_detail_activity);
        fullScreenPreviewLayout = findViewById(R.id.rl_camera_full_screen_preview_activity);
        loadingFailedLayout = findViewById(R.id.ll_camera_loading_failed_device_detail_activity);
        retryText = findViewById(R.id.txt_camera_loading_failed_retry_device_detail_activity);
        retryText.setOnClickListener(this);
        loadingLayout = findViewById(R.id.ll_camera_loading_device_detail_activity);
        loadingImage = findViewById(R.id.img_camera_loading_device_detail_activity);
        // Both sound icons start selected, matching the initial muteState of 1 as handleMuteResult
        // would show it.
        soundImage.setSelected(true);
        fullScreenSoundImage.setSelected(true);
        // Playback stays disabled until the first storage-card report arrives in
        // registerSdCardListener's callback.
        playbackLayout.setEnabled(false);
        cloudStorageLayout = findViewById(R.id.ll_clound_storage_detail_activity);
        cloudStorageLayout.setOnClickListener(this);
        noWifiLayout = findViewById(R.id.ll_no_wifi_device_detail_activity);
        videoViewContainer = findViewById(R.id.rl_camera_video_view);
        int deviceWidth = ScreenUtils.getDeviceWidth(this);
        // Same integer 16:9 sizing as the portrait branch of onConfigurationChanged.
        LinearLayout.LayoutParams videoViewRelLayoutParams = new LinearLayout.LayoutParams(deviceWidth, deviceWidth / 16 * 9);
        videoViewContainer.setLayoutParams(videoViewRelLayoutParams);
        // initData must run after titleView and cameraView are found, and before
        // showWifiSignal and registerSdCardListener, which need devId and cameraDevice.
        initData();
        initControlPanel();
        initFullScreenControls();
        showWifiSignal();
        registerSdCardListener();
        // clarity is still the default 2 here, so both labels start as 标清. refreshClarity in
        // onResume changes them through message 2054 if a different value was saved.
        qualityText.setText(clarity == 4 ? "高清" : "标清");
        fullScreenQualityText.setText(clarity == 4 ? "高清" : "标清");
        // The receiver is created once and registered for connectivity broadcasts. Each broadcast
        // re-evaluates availability and may restart preview.
        if (networkStateReceiver == null) {
            networkStateReceiver = new NetWorkStateReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkStateReceiver, intentFilter);
        // Uses devId, so it must follow initData.
        registerDevListener();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteDeviceFinishEvent(CodeBean codeBean) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(networkStateReceiver);
        // Both the receiver and the device listener can call resumeStartPreview, and both are
        // removed before the P2P session is stopped.
        device.unRegisterDevListener();
        cameraView.onPause();
        // Teardown order: stop talk, stop preview, remove the listener, then disconnect.
        // destroyP2P is called only after all of these have been issued.
        if (cameraP2P != null) {
            // 关闭视频通话
            if (isVoiceCallActive) {
                // A null callback is passed, so the result of stopping talk is not observed during
                // teardown.
                cameraP2P.stopAudioTalk(null);
            }
            if (isPreviewing) {
                cameraP2P.stopPreview(new OperationDelegateCallBack() {
                    @Override
                    public void onSuccess(int i, int i1, String s) {

                    }

                    @Override
                    public void onFailure(int i, int i1, int i2) {

                    }
                });

                isPreviewing = false;
            }

            cameraP2P.removeOnP2PCameraListener();
            cameraP2P.disconnect(new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int i, int i1, String s) {
                    Log.e("ghyjn", "mCameraP2P disconnect");
                }

                @Override
                public void onFailure(int i, int i1, int i2) {
                }
            });
        }
        // Called after the session is released. resumeStartPreview calls AudioUtils.getModel each
        // time preview is resumed.
        AudioUtils.changeToNomal(this);

        EventBus.getDefault().unregister(this);
        if (cameraP2P != null) {
            cameraP2P.destroyP2P();
        }
        // Releases the cloud purchase service and, if one was created, the cloud camera.
        destroyCloudServices();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsUtils.submit("mobile_hpg_ad_click");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cached device bean refreshes the title and online state before reconnecting. An
        // offline device gets the no-card icon and the offline overlay. Then, on every return to
        // the foreground, preview is resumed, the saved clarity is applied and the firmware check
        // runs.
        ITuyaHomeDataManager iTuyaHomeDataManager = TuyaHomeSdk.getDataInstance();
        if (iTuyaHomeDataManager != null) {
            DeviceBean deviceBean = iTuyaHomeDataManager.getDeviceBean(devId);
            if (deviceBean != null) {
                isOnline = deviceBean.getIsOnline();
                titleView.setText(deviceBean.getName());
                if (!deviceBean.getIsOnline()) {
                    sdCardImage.setImageDrawable(getDrawable(R.drawable.icon_no_sd_card));
                    showOffline();
                }
            }
        }
        Log.d(TAG, "onResume: ");
        resumeStartPreview();
        refreshClarity();
        checkOtaUpgrade();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Action 0 is MotionEvent.ACTION_DOWN and 1 is ACTION_UP. A press shows the
        // pressed-direction background and publishes data point 119 with the button's value: left
        // 6, up 0, right 2, down 4. Release from any pad button restores the plain background and
        // publishes data point 116 as true. Returning true consumes every event, so these views
        // get no click from touches.
        int id = view.getId();
        int action = motionEvent.getAction();
        // Without a device handle nothing is published, but events are still consumed.
        if (cameraDevice == null) {
            return true;
        }
        // The portrait pad is handled when not in full screen. The landscape pad is handled in the
        // else branches, which use the dark backgrounds.
        if (!isFullScreen) {
            if (action == 1) {
                controlPanel.setBackground(getDrawable(R.drawable.icon_white_control_normal));
                cameraDevice.publishCameraDps("116", true);
            } else if (action == 0) {
                if (id == R.id.btn_left_control_device_detail_activity) {
                    controlPanel.setBackground(getDrawable(R.drawable.icon_white_control_left));
                    cameraDevice.publishCameraDps("119", "6");
                } else if (id == R.id.btn_up_control_device_detail_activity) {
                    controlPanel.setBackground(getDrawable(R.drawable.icon_white_control_up));
                    cameraDevice.publishCameraDps("119", "0");
                } else if (id == R.id.btn_right_control_device_detail_activity) {
                    controlPanel.setBackground(getDrawable(R.drawable.icon_white_control_right));
                    cameraDevice.publishCameraDps("119", "2");
                } else if (id == R.id.btn_down_control_device_detail_activity) {
                    controlPanel.setBackground(getDrawable(R.drawable.icon_white_control_down));
                    cameraDevice.publishCameraDps("119", "4");
                } else if (id == R.id.btn_center_control_device_detail_activity) {
                    // Center closes the portrait pad. Its release still reaches the branch above,
                    // which publishes 116.
                    controlContainer.setVisibility(View.GONE);
                }
            }
        } else if (action == 1) {
            fullScreenControlPanel.setBackground(getDrawable(R.drawable.icon_blac_control));
            cameraDevice.publishCameraDps("116", true);
        } else if (action == 0) {
            if (id == R.id.btn_left_control_full_screen_previewl_activity) {
                fullScreenControlPanel.setBackground(getDrawable(R.drawable.icon_blac_control_left));
                cameraDevice.publishCameraDps("119", "6");
            } else if (id == R.id.btn_up_control_full_screen_previewl_activity) {
                fullScreenControlPanel.setBackground(getDrawable(R.drawable.icon_blac_control_up));
                cameraDevice.publishCameraDps("119", "0");
            } else if (id == R.id.btn_right_control_full_screen_previewl_activity) {
                fullScreenControlPanel.setBackground(getDrawable(R.drawable.icon_blac_control_right));
                cameraDevice.publishCameraDps("119", "2");
            } else if (id == R.id.btn_down_control_full_screen_previewl_activity) {
                fullScreenControlPanel.setBackground(getDrawable(R.drawable.icon_blac_control_down));
                cameraDevice.publishCameraDps("119", "4");
            } else if (id == R.id.btn_center_control_full_screen_previewl_activity) {
                // In landscape, the center button hides the pad and brings back the menu panel,
                // reversing the direction icon's action in onClick.
                fullScreenControlPanel.setVisibility(View.GONE);
                fullScreenMenuPanel.setVisibility(View.VISIBLE);
            }
        }
        return true;
    }

    private void initControlPanel() {
        // The direction buttons get touch listeners so press and release can be sent separately.
        // The close area gets an ordinary click listener.
        controlPanel = findViewById(R.id.ll_control_panal_device_detail_activity);
        findViewById(R.id.btn_left_control_device_detail_activity).setOnTouchListener(this);
        findViewById(R.id.btn_up_control_device_detail_activity).setOnTouchListener(this);
        findViewById(R.id.btn_down_control_device_detail_activity).setOnTouchListener(this);
        findViewById(R.id.btn_right_control_device_detail_activity).setOnTouchListener(this);
        findViewById(R.id.rl_control_close_device_detail_activity).setOnClickListener(this);
        findViewById(R.id.btn_center_control_device_detail_activity).setOnTouchListener(this);
        controlContainer = findViewById(R.id.ll_control_container_device_detail_activity);
    }

    private void initFullScreenControls() {
        // Landscape pad. It has no separate close view; its center button plays that role in
        // onTouch.
        fullScreenControlPanel = findViewById(R.id.ll_control_panal_full_screen_preview_activity);
        findViewById(R.id.btn_left_control_full_screen_previewl_activity).setOnTouchListener(this);
        findViewById(R.id.btn_up_control_full_screen_previewl_activity).setOnTouchListener(this);
        findViewById(R.id.btn_down_control_full_screen_previewl_activity).setOnTouchListener(this);
        findViewById(R.id.btn_right_control_full_screen_previewl_activity).setOnTouchListener(this);
        findViewById(R.id.btn_center_control_full_screen_previewl_activity).setOnTouchListener(this);
    }

    private void initData() {
        // Extras read here are intent_devId, intent_p2p_type (default -1) and device_name. A blank
        // name keeps the layout's title until onResume finds a device bean.
        devId = getIntent().getStringExtra("intent_devId");
        p2pType = getIntent().getIntExtra("intent_p2p_type", -1);
        // Camera control handle for data points. onConfigurationChanged, onTouch,
        // registerSdCardListener and setRecordMode all go through it.
        cameraDevice = TuyaCameraDeviceControlSDK.getCameraDeviceInstance(devId);
        String name = getIntent().getStringExtra("device_name");
        if (!TextUtils.isEmpty(name)) {
            titleView.setText(name);
        }
        ITuyaIPCCore iTuyaIPCCore = TuyaIPCSdk.getCameraInstance();
        if (iTuyaIPCCore != null) {
            // cameraP2P stays null if the IPC core is unavailable; the controls that use it then do
            // nothing.
            cameraP2P = iTuyaIPCCore.createCameraP2P(devId);
        }
        // The P2P session is bound to the render view once the view reports that it was created.
        // resumeStartPreview binds it again with createdView().
        cameraView.setViewCallback(new AbsVideoViewCallback() {
            @Override
            public void onCreated(Object view) {
                super.onCreated(view);
                if (cameraP2P != null) {
                    cameraP2P.generateCameraView(view);
                }
            }
        });
        cameraView.createVideoView(p2pType);
    }

    private void toggleMute() {
        if (cameraP2P == null) {
            return;
        }
        // Flip: 1 becomes 0, and 0 becomes 1. muteState itself changes only when the SDK confirms.
        int newMuteState = muteState == 1 ? 0 : 1;
        Log.d(TAG, "muteClick: mute " + newMuteState);

        cameraP2P.setMute(newMuteState, new OperationDelegateCallBack() {

            @Override
            public void onSuccess(int p0, int p1, String p2) {
                Log.d(TAG, "setMute onSuccess: " + p2);
                // The confirmed value arrives as a decimal string in p2 and becomes the new
                // muteState; for example, "0" sets 0. The handler then refreshes both icons.
                muteState = Integer.valueOf(p2);
                messageHandler.sendMessage(MessageUtils.getMessage(2024, 0));
            }

            @Override
            public void onFailure(int i, int i1, int i2) {
                Log.d(TAG, "setMute onFailure: " + i2);
                messageHandler.sendMessage(MessageUtils.getMessage(2024, 1));
            }
        });
    }

    private void startPreview() {
        // Reached through handleConnectResult after connect succeeds. Unlike the call in
        // resumeStartPreview, it passes the current clarity.
        cameraP2P.startPreview(clarity, new OperationDelegateCallBack() {

            @Override
            public void onSuccess(int p0, int p1, String p2) {
                Log.d(TAG, "start preview onSuccess");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isPreviewing = true;
                        hideLoading();
                        // A talk session still marked active when preview starts is toggled, which
                        // stops it. Message 2023 then restores the controls.
                        if (isVoiceCallActive) {
                            toggleVoiceCall();
                        }
                    }
                });
            }

            @Override
            public void onFailure(int i, int i1, int i2) {
                Log.d(TAG, "start preview onFailure, errCode: " + i2);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isPreviewing = false;
                        showConnectionError();
                    }
                });
            }
        });
    }

    private void toggleVoiceCall() {
        // Without a P2P session there is nothing to start or stop, and no permission is requested.
        if (cameraP2P == null) {
            return;
        }
        if (isVoiceCallActive) {
            // Stop path: isVoiceCallActive is cleared on success and failure alike, and message
            // 2023 carries the outcome.
            cameraP2P.stopAudioTalk(new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int p0, int p1, String p2) {
                    isVoiceCallActive = false;
                    MobclickAgent.onEvent(DeviceDetailActivity.this, "ipc_voice_call_suc");
                    messageHandler.sendMessage(MessageUtils.getMessage(2023, 0));
                }

                @Override
                public void onFailure(int p0, int p1, int p2) {
                    isVoiceCallActive = false;
                    messageHandler.sendMessage(MessageUtils.getMessage(2023, 1));
                }
            });
        } else if (PermissionUtils.hasRecordPermission()) {
            MobclickAgent.onEvent(this, "ipc_try_voice_call");
            cameraP2P.startAudioTalk(new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    isVoiceCallActive = true;
                    messageHandler.sendMessage(MessageUtils.getMessage(2022, 0));
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    isVoiceCallActive = false;
                    messageHandler.sendMessage(MessageUtils.getMessage(2022, 1));
                }
            });
        } else {
            PermissionUtils.requestPermission(this, Manifest.permission.RECORD_AUDIO, 11, "在设置-应用-电视派-权限开启麦克风权限");
        }
    }

    private void openCloudStorage() {
        // A new cloud camera object is created on each tap while the cloud SDK is available.
        ITuyaIPCCloud iTuyaIPCCloud = TuyaIPCSdk.getCloud();
        if (iTuyaIPCCloud != null) {
            cloudCamera = iTuyaIPCCloud.createCloudCamera();
        }
        // The returned status picks the page. 10010 opens the cloud storage screen with the key
        // from the result, 10001 opens purchase, and 10011 opens purchase with an expiry toast.
        // Any other status only re-enables the tile.
        cloudCamera.queryCloudServiceStatus(devId, new ITuyaResultCallback<CloudStatusBean>() {
            @Override
            public void onSuccess(CloudStatusBean result) {
                setCloudStorageEnabled(true);
                Log.e("ghyjn", "queryCloudServiceStatus==>" + new Gson().toJson(result));
                if (result.getStatus() == 10010) {
                    MobclickAgent.onEvent(DeviceDetailActivity.this, "ipc_cloudstore", "cloud_page");
                    Intent intent = new Intent(DeviceDetailActivity.this, CameraCloudStorageActivity.class);
                    intent.putExtra("intent_devId", devId);
                    intent.putExtra("intent_p2p_type", p2pType);
                    intent.putExtra("EncryptKey", result.getKey());
                    startActivity(intent);
                } else if (result.getStatus() == 10001) {
                    MobclickAgent.onEvent(DeviceDetailActivity.this, "ipc_cloudstore", "pay_page");
                    buyCloudStorage();
                } else if (result.getStatus() == 10011) {
                    buyCloudStorage();
                    ToastUtil.showToast(DeviceDetailActivity.this, "云存储服务已过期");
                    buyCloudStorage();
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                Log.e("ghyjn", "onError==>" + errorCode + errorMessage);
                setCloudStorageEnabled(true);
                ToastUtil.showToast(DeviceDetailActivity.this, "云存储状态获取失败，请重试");
            }
        });
    }

    private void refreshClarity() {
        // Reads the per-device preference and applies it only when it differs. For example, with
        // clarity 2 and a saved 4, clarity becomes 4 and setVideoClarity(4) is sent. Equal values
        // send nothing.
        if (clarity == getSavedClarity()) {
            return;
        }
        clarity = getSavedClarity();
        applyVideoClarity();
    }

    private int getSavedClarity() {
        // One preferences file per device, named clarify_data followed by devId and holding the
        // key clarity. 2 is returned when nothing has been saved, matching the field's start
        // value.
        SharedPreferences sharedPreferences = getSharedPreferences("clarify_data" + devId, MODE_PRIVATE);
        return sharedPreferences.getInt("clarity", 2);
    }

    /**
     * Clears every overlay, stops the spinner and enables the four main tiles. It runs when
     * preview, connect or the session comes up.
     */
    private void hideLoading() {
        offlineLayout.setVisibility(View.GONE);
        loadingImage.clearAnimation();
        loadingLayout.setVisibility(View.GONE);
        loadingFailedLayout.setVisibility(View.GONE);
        noWifiLayout.setVisibility(View.GONE);
        videoLayout.setEnabled(true);
        videoLayout.setAlpha(1);
        playbackLayout.setEnabled(true);
        playbackLayout.setAlpha(1);
        directionLayout.setEnabled(true);
        directionLayout.setAlpha(1);
        cloudStorageLayout.setEnabled(true);
        cloudStorageLayout.setAlpha(1);
    }

    private void resumeStartPreview() {
        Log.d(TAG, "resumeStartPreview: ");
        // The render view is resumed even without a P2P session.
        cameraView.onResume();
        if (cameraP2P != null) {
            AudioUtils.getModel(this);
            cameraP2P.registerP2PCameraListener(p2pListener);
            // The loading overlay stays until hideLoading runs, after a preview success, a connect
            // success or session status 0, or until showConnectionError replaces it.
            showLoading();

            cameraP2P.generateCameraView(cameraView.createdView());
            // Two paths follow. An existing connection goes straight to startPreview without a
            // clarity argument. Otherwise connect runs, and its result goes to handler message 1,
            // whose success calls startPreview with clarity.
            if (cameraP2P.isConnecting()) {
                cameraP2P.startPreview( new OperationDelegateCallBack() {
                    @Override
                    public void onSuccess(int p0, int p1, String p2) {
                        isPreviewing = true;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                if (isVoiceCallActive) {
                                    toggleVoiceCall();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(int p0, int p1, int errCode) {
                        Log.d(TAG, "start preview onFailure, errCode: " + errCode);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showConnectionError();
                            }
                        });
                    }
                });
            }
            if (!cameraP2P.isConnecting()) {
                cameraCore = TuyaIPCSdk.getCameraInstance();
                // Low-power devices are sent a wireless wake through the doorbell API before
                // connect; other devices connect directly.
                if (cameraCore != null && cameraCore.isLowPowerDevice(devId)) {
                    ITuyaIPCDoorbell doorbell = TuyaIPCSdk.getDoorbell();
                    if (doorbell != null) {
                        doorbell.wirelessWake(devId);
                    }
                }
                cameraP2P.connect(devId, new OperationDelegateCallBack() {
                    @Override
                    public void onSuccess(int sessionId, int requestId, String data) {
                        // Connect results go through messageHandler case 1, so the follow-up
                        // startPreview and view changes run on the main thread.
                        messageHandler.sendMessage(MessageUtils.getMessage(1, 0));
                    }

                    @Override
                    public void onFailure(int sessionId, int requestId, int errCode) {
                        messageHandler.sendMessage(MessageUtils.getMessage(1, 1));
                    }
                });
            }
        }
    }

    private void registerDevListener() {
        // Status changes for this devId drive the online and offline overlays and the reconnect.
        // Network status only updates isNetworkAvailable.
        device = TuyaHomeSdk.newDeviceInstance(devId);
        device.registerDevListener(new IDevListener() {
            @Override
            public void onDpUpdate(String devId, String dpStr) {
            }

            @Override
            public void onRemoved(String devId) {
            }

            @Override
            public void onStatusChanged(String devId, boolean online) {
                Log.d(TAG, "onStatusChanged: " + devId + " online:" + online);
                // isOnline is updated for any id reported, before the id check below.
                isOnline = online;
                if (devId.equals(DeviceDetailActivity.this.devId)) {
                    // Coming online resumes preview, which shows loading again. Going offline only
                    // shows the overlay and leaves the session as it is.
                    if (online) {
                        showOnlineState();
                        resumeStartPreview();
                    } else {
                        showOffline();
                    }
                }
            }

            @Override
            public void onNetworkStatusChanged(String devId, boolean online) {
                isNetworkAvailable = online;
            }

            @Override
            public void onDevInfoUpdate(String devId) {
            }
        });
    }

    private void showConnectionError() {
        // A device known to be online gets the retry overlay; an offline one gets the offline
        // overlay.
        if (isOnline) {
            showLoadingFailed();
        } else {
            showOffline();
        }
    }

    /**
     * The spinner makes a full turn about its own center every 2000 ms, linear and repeating until
     * hideLoading clears it. The four main tiles are dimmed meanwhile.
     */
    private void showLoading() {
        offlineLayout.setVisibility(View.GONE);
        final RotateAnimation animation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        animation.setDuration(2000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setFillAfter(true);// 动画执行完后是否停留在执行完的状态
        animation.setRepeatMode(Animation.RESTART);
        animation.setInterpolator(new LinearInterpolator());
        loadingImage.startAnimation(animation);
        loadingLayout.setVisibility(View.VISIBLE);
        loadingFailedLayout.setVisibility(View.GONE);
        noWifiLayout.setVisibility(View.GONE);
        videoLayout.setEnabled(false);
        videoLayout.setAlpha(0.5f);
        playbackLayout.setEnabled(false);
        playbackLayout.setAlpha(0.5f);
        directionLayout.setEnabled(false);
        directionLayout.setAlpha(0.5f);
        cloudStorageLayout.setEnabled(false);
        cloudStorageLayout.setAlpha(0.5f);
    }

    /**
     * Retry overlay, shown by showConnectionError when the device is online. Tapping the retry
     * text calls resumeStartPreview.
     */
    private void showLoadingFailed() {
        offlineLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        loadingFailedLayout.setVisibility(View.VISIBLE);
        noWifiLayout.setVisibility(View.GONE);
        videoLayout.setEnabled(false);
        videoLayout.setAlpha(0.5f);
        playbackLayout.setEnabled(false);
        playbackLayout.setAlpha(0.5f);
        directionLayout.setEnabled(false);
        directionLayout.setAlpha(0.5f);
        cloudStorageLayout.setEnabled(false);
        cloudStorageLayout.setAlpha(0.5f);
    }

    /**
     * Clears all overlays and enables the four tiles, like hideLoading but without clearing the
     * spinner animation.
     */
    private void showNormalState() {
        offlineLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        loadingFailedLayout.setVisibility(View.GONE);
        noWifiLayout.setVisibility(View.GONE);
        videoLayout.setEnabled(true);
        videoLayout.setAlpha(1);
        playbackLayout.setEnabled(true);
        playbackLayout.setAlpha(1);
        directionLayout.setEnabled(true);
        directionLayout.setAlpha(1);
        cloudStorageLayout.setEnabled(true);
        cloudStorageLayout.setAlpha(1);
    }

    /**
     * Offline overlay. The four tiles are dimmed and disabled until a later online status, session
     * status or preview success enables them.
     */
    private void showOffline() {
        offlineLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        loadingFailedLayout.setVisibility(View.GONE);
        noWifiLayout.setVisibility(View.GONE);
        videoLayout.setEnabled(false);
        videoLayout.setAlpha(0.5f);
        playbackLayout.setEnabled(false);
        playbackLayout.setAlpha(0.5f);
        directionLayout.setEnabled(false);
        directionLayout.setAlpha(0.5f);
        cloudStorageLayout.setEnabled(false);
        cloudStorageLayout.setAlpha(0.5f);
    }

    /**
     * Skipped while talking so the talk-mode dimming stays. It hides only the offline and loading
     * overlays and leaves the failed and no-network overlays as they are.
     */
    private void showOnlineState() {
        if (isVoiceCallActive) {
            return;
        }
        offlineLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        videoLayout.setEnabled(true);
        videoLayout.setAlpha(1);
        playbackLayout.setEnabled(true);
        playbackLayout.setAlpha(1);
        directionLayout.setEnabled(true);
        directionLayout.setAlpha(1);
        cloudStorageLayout.setEnabled(true);
        cloudStorageLayout.setAlpha(1);
    }

    private void showClarityDialog() {
        // A bottom sheet as wide as the screen. The tick follows the current label text, not the
        // clarity field.
        Dialog dialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.dialog_clarity_setting, null);
        dialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.show();
        LinearLayout gaoqingLayout = contentView.findViewById(R.id.ll_hd_clarity_control_device_detail_activity);
        LinearLayout biaoqingLayout = contentView.findViewById(R.id.ll_sd_clarity_control_device_detail_activity);
        ImageView gaoqingImageView = contentView.findViewById(R.id.img_hd_clarity_control_device_detail_activity);
        ImageView biaoqingImageView = contentView.findViewById(R.id.img_sd_clarity_control_device_detail_activity);
        if (qualityText.getText().toString().trim().equals("高清")) {
            gaoqingImageView.setVisibility(View.VISIBLE);
            biaoqingImageView.setVisibility(View.GONE);
        } else {
            gaoqingImageView.setVisibility(View.GONE);
            biaoqingImageView.setVisibility(View.VISIBLE);
        }
        gaoqingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                gaoqingImageView.setVisibility(View.VISIBLE);
                biaoqingImageView.setVisibility(View.GONE);
                // 4 is sent for the 高清 choice and 2 for the 标清 choice. The labels change only
                // after the SDK confirms, through message 2054.
                clarity = 4;
                applyVideoClarity();
            }
        });
        biaoqingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                gaoqingImageView.setVisibility(View.GONE);
                biaoqingImageView.setVisibility(View.VISIBLE);
                clarity = 2;
                applyVideoClarity();
            }
        });
    }

    private void showFullScreenClarityDialog() {
        // Landscape version: a centered dialog with its own layout, whose tick follows the
        // full-screen label. Its choices feed the same applyVideoClarity.
        Dialog dialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.dialog_clarity_setting_center, null);
        dialog.setContentView(contentView);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
        LinearLayout gaoqingLayout = contentView.findViewById(R.id.ll_set_hd_quality_full_screen_preview_activity);
        LinearLayout biaoqingLayout = contentView.findViewById(R.id.ll_set_sd_quality_full_screen_preview_activity);
        ImageView gaoqingImageView = contentView.findViewById(R.id.img_set_hd_quality_full_screen_preview_activity);
        ImageView biaoqingImageView = contentView.findViewById(R.id.img_set_sd_quality_full_screen_preview_activity);
        if (fullScreenQualityText.getText().toString().trim().equals("高清")) {
            gaoqingImageView.setVisibility(View.VISIBLE);
            biaoqingImageView.setVisibility(View.GONE);
        } else {
            gaoqingImageView.setVisibility(View.GONE);
            biaoqingImageView.setVisibility(View.VISIBLE);
        }
        gaoqingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                gaoqingImageView.setVisibility(View.VISIBLE);
                biaoqingImageView.setVisibility(View.GONE);
                clarity = 4;
                applyVideoClarity();
            }
        });
        biaoqingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                gaoqingImageView.setVisibility(View.GONE);
                biaoqingImageView.setVisibility(View.VISIBLE);
                clarity = 2;
                applyVideoClarity();
            }
        });
    }

    private void applyVideoClarity() {
        if (cameraP2P == null) {
            return;
        }
        // On success, the value the SDK reports replaces clarity, is saved for this device and is
        // shown through message 2054. On failure only a toast is shown.
        cameraP2P.setVideoClarity(clarity, new OperationDelegateCallBack() {

            @Override
            public void onSuccess(int p0, int p1, String p2) {
                Log.d(TAG, "setVideoClarity onSuccess: " + p2);
                clarity = Integer.valueOf(p2);
                saveClarity(clarity);
                messageHandler.sendMessage(MessageUtils.getMessage(2054, 0));
            }

            @Override
            public void onFailure(int p0, int p1, int errCode) {
                Log.d(TAG, "setVideoClarity onFailure: " + errCode);
                messageHandler.sendMessage(MessageUtils.getMessage(2054, 1));
            }
        });

    }

    /**
     * One of three ticks is chosen from recordMode: the auto view for 0, the open view for 2 and
     * the close view for anything else. Picking a view publishes 0, 1 or 2 through setRecordMode
     * and closes the dialog.
     */
    private void showNightVisionDialog() {
        Dialog dialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.dialog_night_vision_setting_center, null);
        dialog.setContentView(contentView);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
        LinearLayout autoNightVision = contentView.findViewById(R.id.ll_auto_night_vision_dialog);
        LinearLayout closeNightVision = contentView.findViewById(R.id.ll_close_night_vision_dialog);
        LinearLayout openNightVision = contentView.findViewById(R.id.ll_open_night_vision_dialog);
        ImageView autoImage = contentView.findViewById(R.id.img_auto_night_vision_dialog);
        ImageView closeImage = contentView.findViewById(R.id.img_close_night_vision_dialog);
        ImageView openImage = contentView.findViewById(R.id.img_open_night_vision_dialog);
        // The initial empty recordMode falls into the last branch, so the close view is ticked.
        if (recordMode.equals("0")) {
            autoImage.setVisibility(View.VISIBLE);
            openImage.setVisibility(View.GONE);
            closeImage.setVisibility(View.GONE);
        } else if (recordMode.equals("2")) {
            autoImage.setVisibility(View.GONE);
            openImage.setVisibility(View.VISIBLE);
            closeImage.setVisibility(View.GONE);
        } else {
            autoImage.setVisibility(View.GONE);
            openImage.setVisibility(View.GONE);
            closeImage.setVisibility(View.VISIBLE);
        }
        autoNightVision.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                autoImage.setVisibility(View.VISIBLE);
                closeImage.setVisibility(View.GONE);
                openImage.setVisibility(View.GONE);
                setRecordMode("0");
                dialog.dismiss();
            }
        });
        closeNightVision.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                autoImage.setVisibility(View.GONE);
                closeImage.setVisibility(View.VISIBLE);
                openImage.setVisibility(View.GONE);
                setRecordMode("1");
                dialog.dismiss();
            }
        });
        openNightVision.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                autoImage.setVisibility(View.GONE);
                closeImage.setVisibility(View.GONE);
                openImage.setVisibility(View.VISIBLE);
                setRecordMode("2");
                dialog.dismiss();
            }
        });
    }

    private void buyCloudStorage() {
        getApplicationContext();
        // Purchase needs both the service found through MicroServiceManager and the cached device
        // bean; without either, nothing happens. The home id comes from the current home in
        // TuyaHomeCache and is passed as a string.
        long homeId = TuyaHomeCache.INSTANCE.getCurrHomeBean().getHomeId();
        AbsCameraCloudPurchaseService iLinkCloudPurchaseService = (AbsCameraCloudPurchaseService)
                MicroServiceManager.getInstance().findServiceByInterface(AbsCameraCloudPurchaseService.class.getName());
        DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
        if (null != iLinkCloudPurchaseService && deviceBean != null) {
            iLinkCloudPurchaseService.buyCloudStorage(this, deviceBean, String.valueOf(homeId), new AbsCloudCallback() {
                @Override
                public void onError(String errorCode, String errorMsg) {
                    Log.d("ghyjn", "onError: errorCode" + errorMsg);
                    super.onError(errorCode, errorMsg);
                }
            });
        }
    }

    private void showWifiSignal() {
        // A fresh device handle requests the signal value. A value of 80 appears as 信号：80%, and
        // errors leave the text unchanged.
        TuyaHomeSdk.newDeviceInstance(devId).requestWifiSignal(new WifiSignalListener() {
            @Override
            public void onSignalValueFind(String wifiSignal) {
                DeviceDetailActivity.this.signalText.setText("信号：" + wifiSignal + "%");
            }

            @Override
            public void onError(String code, String errorMsg) {

            }
        });
    }

    /**
     * Decides whether any network is connected, applies the result to the control set for the
     * current orientation, then resumes preview when a network is available.
     */
    public class NetWorkStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Before Lollipop, only Wi-Fi and mobile are checked. From Lollipop on, any connected
            // network among all of them counts.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (!wifiNetworkInfo.isConnected() && !mobNetworkInfo.isConnected()) {
                    isNetworkAvailable = false;
                } else {
                    isNetworkAvailable = true;
                }

            } else {
                boolean wifiValid = false;
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                Network[] networks = connectivityManager.getAllNetworks();
                for (int i = 0; i < networks.length; i++) {
                    NetworkInfo networkInfo = connectivityManager.getNetworkInfo(
                            networks[i]);
                    if (networkInfo.isConnected())
                        wifiValid = true;
                }
                if (!wifiValid) {
                    isNetworkAvailable = false;
                } else {
                    isNetworkAvailable = true;
                }
            }
            if (isFullScreen) {
                setFullScreenControlsEnabled(isNetworkAvailable);
            } else {
                setControlsEnabled(isNetworkAvailable);
            }

            // Each broadcast that reports a network restarts the connect-or-preview path, so
            // reconnection needs no user action.
            if (isNetworkAvailable) {
                Log.d(TAG, "onReceive: isWifiValid resumeStartPreview");
                resumeStartPreview();
            }
        }

    }

    /**
     * Without a network, the five landscape controls are disabled at 0.5 opacity; with one, they
     * are restored. Unlike setControlsEnabled, it does not check isVoiceCallActive.
     */
    private void setFullScreenControlsEnabled(boolean isWifiValid) {
        if (!isWifiValid) {
            fullScreenDirectionImage.setEnabled(false);
            fullScreenDirectionImage.setAlpha(0.5f);
            fullScreenSoundImage.setEnabled(false);
            fullScreenSoundImage.setAlpha(0.5f);
            fullScreenVideoImage.setEnabled(false);
            fullScreenVideoImage.setAlpha(0.5f);
            fullScreenDetectImage.setEnabled(false);
            fullScreenDetectImage.setAlpha(0.5f);
            fullScreenQualityText.setEnabled(false);
            fullScreenQualityText.setAlpha(0.5f);
        } else {
            fullScreenDirectionImage.setEnabled(true);
            fullScreenDirectionImage.setAlpha(1);
            fullScreenSoundImage.setEnabled(true);
            fullScreenSoundImage.setAlpha(1);
            fullScreenVideoImage.setEnabled(true);
            fullScreenVideoImage.setAlpha(1);
            fullScreenDetectImage.setEnabled(true);
            fullScreenDetectImage.setAlpha(1);
            fullScreenQualityText.setEnabled(true);
            fullScreenQualityText.setAlpha(1);
        }
    }


    /**
     * Goes through runOnUiThread so it can be called from SDK callbacks as well as from onClick.
     */
    private void setCloudStorageEnabled(boolean enabled) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (enabled) {
                    cloudStorageLayout.setEnabled(true);
                } else {
                    cloudStorageLayout.setEnabled(false);

                }
            }
        });
    }

    /**
     * Without a network, the four tiles are dimmed and the no-network overlay is shown. With one,
     * the tiles are restored and the overlays cleared, unless a talk session is active, in which
     * case nothing changes.
     */
    private void setControlsEnabled(boolean isWifiValid) {
        if (!isWifiValid) {
            videoLayout.setEnabled(false);
            videoLayout.setAlpha(0.5f);
            playbackLayout.setEnabled(false);
            playbackLayout.setAlpha(0.5f);
            directionLayout.setEnabled(false);
            directionLayout.setAlpha(0.5f);
            cloudStorageLayout.setEnabled(false);
            cloudStorageLayout.setAlpha(0.5f);
            noWifiLayout.setVisibility(View.VISIBLE);
            offlineLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
        } else if (!isVoiceCallActive) {
            videoLayout.setEnabled(true);
            videoLayout.setAlpha(1);
            playbackLayout.setEnabled(true);
            playbackLayout.setAlpha(1);
            directionLayout.setEnabled(true);
            directionLayout.setAlpha(1);
            cloudStorageLayout.setEnabled(true);
            cloudStorageLayout.setAlpha(1);
            noWifiLayout.setVisibility(View.GONE);
            offlineLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
        }
    }

    private void registerSdCardListener() {
        if (cameraDevice == null)
            return;
        // Only for devices that support data point 110. The current value is queried, a callback
        // is registered for later reports, and then 110 is published with null.
        if (cameraDevice.isSupportCameraDps("110")) {
            cameraDevice.queryIntegerCurrentCameraDps("110");
            cameraDevice.registorTuyaCameraDeviceControlCallback("110", new ITuyaCameraDeviceControlCallback<Integer>() {
                @Override
                public void onSuccess(String s, DpNotifyModel.ACTION action, DpNotifyModel.SUB_ACTION sub_action, Integer s1) {
                    // Any report enables the playback tile that onCreate disabled. The value picks
                    // the icon: 1 or 3 shows the card, 2 the error, and 5 or any other value no
                    // card.
                    playbackLayout.setEnabled(true);
                    sdCardStatus = s1;
                    if (s1 == 1 || s1 == 3) {
                        sdCardImage.setImageDrawable(getDrawable(R.drawable.icon_sd_card));
                    } else if (s1 == 5) {
                        sdCardImage.setImageDrawable(getDrawable(R.drawable.icon_no_sd_card));
                    } else if (s1 == 2) {
                        sdCardImage.setImageDrawable(getDrawable(R.drawable.icon_sd_card_error));
                    } else {
                        sdCardImage.setImageDrawable(getDrawable(R.drawable.icon_no_sd_card));
                    }
                    Log.e("ghyjn", "onSuccess: s  " + sdCardStatus);
                }

                @Override
                public void onFailure(String s, DpNotifyModel.ACTION action, DpNotifyModel.SUB_ACTION sub_action, String s1, String s2) {
                    // Failure shows the no-card icon and leaves sdCardStatus unchanged.
                    sdCardImage.setImageDrawable(getDrawable(R.drawable.icon_no_sd_card));
                    Log.e("ghyjn", "onFailure: s" + s);
                }
            });
            cameraDevice.publishCameraDps("110", null);
        }
    }

    private void handleMuteResult(Message msg) {
        if (msg.arg1 == 0) {
            // Both sound icons show selected exactly when the confirmed muteState is 1.
            soundImage.setSelected(muteState == 1);
            fullScreenSoundImage.setSelected(muteState == 1);
            ToastUtil.shortToast(this, "设置成功");
        } else {
            ToastUtil.shortToast(this, "设置失败");
        }
    }

    private void handleClarityResult(Message msg) {
        if (msg.arg1 == 0) {
            // The labels show clarity as confirmed in applyVideoClarity: 4 gives 高清, any other
            // value 标清.
            qualityText.setText(clarity == 4 ? "高清" : "标清");
            fullScreenQualityText.setText(clarity == 4 ? "高清" : "标清");
        } else {
            ToastUtil.shortToast(this, "设置失败");
        }
    }

    private void handleConnectResult(Message msg) {
        // Connect success clears loading and then starts preview with the current clarity. A
        // preview failure afterwards brings back an overlay through showConnectionError.
        if (msg.arg1 == 0) {
            hideLoading();
            startPreview();
        } else {
            showConnectionError();
        }
    }

    private void saveClarity(int clarity) {
        // Same file and key that getSavedClarity reads. commit writes synchronously before
        // returning.
        SharedPreferences sharedPreferences = getSharedPreferences("clarify_data" + devId, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("clarity", clarity);
        editor.commit();
    }

    private void checkOtaUpgrade() {
        // Any entry with upgrade status 1 switches the settings icon to its marked variant;
        // otherwise the plain icon is set. Failure changes nothing.
        TuyaHomeSdk.newOTAInstance(devId).getOtaInfo(new IGetOtaInfoCallback() {
            @Override
            public void onSuccess(List<UpgradeInfoBean> upgradeInfoBeans) {
                System.out.println("upgradeInfoBeans ======== " + new Gson().toJson(upgradeInfoBeans));
                boolean isUpgrade = false;
                for (int i = 0; i < upgradeInfoBeans.size(); i++) {
                    UpgradeInfoBean upgradeInfoBean = upgradeInfoBeans.get(i);
                    if (upgradeInfoBean != null && upgradeInfoBean.getUpgradeStatus() == 1) {
                        isUpgrade = true;
                    }
                }
                if (!isUpgrade) {
                    settingsImage.setBackground(getDrawable(R.drawable.icon_camera_setting));
                } else {
                    settingsImage.setBackground(getDrawable(R.drawable.icon_camera_setting_new));
                }
            }

            @Override
            public void onFailure(String s, String s1) {

            }
        });
    }

    private void destroyCloudServices() {
        // Exceptions from the purchase service's destroy are caught and printed, so the cloud
        // camera is still released afterwards.
        AbsCameraCloudPurchaseService iLinkCloudPurchaseService = (AbsCameraCloudPurchaseService) MicroServiceManager.getInstance().findServiceByInterface(AbsCameraCloudPurchaseService.class.getName());
        if (null != iLinkCloudPurchaseService) {
            try {
                iLinkCloudPurchaseService.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (cloudCamera != null) {
            // Set only if the cloud storage tile was used during this page's life.
            cloudCamera.destroyCloudBusiness();
            cloudCamera.deinitCloudCamera();
        }

    }

    private void setRecordMode(String recordMode) {
        // Does nothing for devices without data point 108. A new callback is registered on each
        // call before publishing. The confirmed value replaces recordMode, and a null value leaves
        // it unchanged.
        if (cameraDevice.isSupportCameraDps("108")) {
            cameraDevice.registorTuyaCameraDeviceControlCallback("108", new ITuyaCameraDeviceControlCallback<String>() {
                @Override
                public void onSuccess(String s, DpNotifyModel.ACTION action, DpNotifyModel.SUB_ACTION sub_action, String s1) {

                    Log.e("ghyjn", "setRecordMode:" + s1);
                    if (null != s1) {
                        DeviceDetailActivity.this.recordMode = s1;
                    }

                }

                @Override
                public void onFailure(String s, DpNotifyModel.ACTION action, DpNotifyModel.SUB_ACTION sub_action, String s1, String s2) {

                    Log.e("ghyjn", "setRecordMode:" + s2);
                }
            });
            cameraDevice.publishCameraDps("108", recordMode);
        }
    }
}
