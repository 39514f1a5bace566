/*
 * Shows a live full-screen preview of the camera whose id arrives in the launching intent, with
 * controls for clarity, mute, two-way talk, night-vision mode and direction. onCreate finds the
 * views, reads the intent extras, creates the P2P camera object, reads the night-vision data point
 * and restores the saved clarity. onResume registers the device listener and the P2P listener,
 * then either starts the preview on the existing session or connects first and starts it once
 * connected; onPause undoes these steps. The connect, clarity, mute and talk callbacks post
 * mHandler messages whose what code selects a handler method, with 0 for success and 1 for
 * failure. The preview callbacks use runOnUiThread instead. Flags such as mIsTalking,
 * isPreviewing, mIsMute and mCurrentDefination are written by these callbacks and read by the
 * click and lifecycle methods.
 */
package com.sf.ipcamera.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sf.ipcamera.R;
import com.sf.ipcamera.utils.MessageUtils;
import com.sf.ipcamera.utils.PermissionUtils;
import com.sf.ipcamera.utils.ToastUtils;
import com.tuya.smart.android.camera.sdk.TuyaIPCSdk;
import com.tuya.smart.android.camera.sdk.api.ITuyaIPCCore;
import com.tuya.smart.android.camera.sdk.api.ITuyaIPCDoorbell;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.camera.camerasdk.typlayer.callback.AbsP2pCameraListener;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack;
import com.tuya.smart.camera.middleware.p2p.ITuyaSmartCameraP2P;
import com.tuya.smart.camera.middleware.widget.AbsVideoViewCallback;
import com.tuya.smart.camera.middleware.widget.TuyaCameraView;
import com.tuya.smart.camera.utils.AudioUtils;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.WifiSignalListener;
import com.tuyasmart.camera.devicecontrol.ITuyaCameraDevice;
import com.tuyasmart.camera.devicecontrol.TuyaCameraDeviceControlSDK;
import com.tuyasmart.camera.devicecontrol.api.ITuyaCameraDeviceControlCallback;
import com.tuyasmart.camera.devicecontrol.model.DpNotifyModel;

import java.nio.ByteBuffer;

public class FullScreenPreviewActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Tag shared by the Log and L calls in this class.
     */
    private static final String TAG = "IPCamera";
    private ITuyaSmartCameraP2P mCameraP2P;
    private TuyaCameraView mVideoView;
    private ImageView mBtnVideo;
    private ImageView mBtnNightVision, mBtnDirection;
    private TextView mTxtSignal;
    private ITuyaCameraDevice mCameraControl;
    /**
     * Clarity code sent to the camera and saved per device. The label shows "高清" for 4 and "标清"
     * for any other value. The dialog sets it to 4 or 2, and a successful setVideoClarity replaces
     * it with the value the SDK returns.
     */
    private int mCurrentDefination = 4;
    /**
     * Becomes true only in the startAudioTalk success callback, and is set false by both stop
     * callbacks. onPause reads it to decide whether to stop the talk.
     */
    private boolean mIsTalking = false;
    /**
     * Mute value as last returned by setMute. It starts at 1, which matches the sound icon being
     * selected in onCreate; after each successful change the icon is selected exactly when this is
     * 1.
     */
    private int mIsMute = 1;
    /**
     * Reassigned on every onResume by registerDevListener, and used by onPause to unregister that
     * listener, so the two calls must stay paired.
     */
    private ITuyaDevice mDevice;
    private String mDeviceId;
    /**
     * Instance used only for data point "108". Unlike mCameraControl, it is fetched in onCreate
     * even when no P2P object could be created.
     */
    private ITuyaCameraDevice mCameraDpControl;
    /**
     * Last known string value of data point "108". It stays "" when the device does not support
     * that point, and the dialog then falls into its final branch and marks the close option.
     */
    private String mRecordMode = "";
    private TextView mTextViewDefinition;
    /**
     * Clarity string that handleGetDefinitionResult compares with "4" and "2".
     */
    private String switchDefinition;
    /**
     * Value of the "intent_p2p_type" extra (-1 when absent), passed to createVideoView.
     */
    private int p2pType;

    /**
     * Only one of these two panels is visible at a time. The direction button shows the control
     * panel and hides the menu, and the centre control button reverses this.
     */
    private LinearLayout mMenuPanal, mControlPanal;

    private ImageView mVolumeTurn;

    //加载动画
    private LinearLayout mLlCameraLoading;
    //离线
    private LinearLayout mLlCameraUnDevice;
    //旋转动画
    private ImageView mImgCameraLoading;

    /**
     * The order of steps matters. The views must be found before initData, because initData
     * installs the view callback on mVideoView and creates its view. initData also sets mDeviceId,
     * which refreshSignal, getCameraDeviceInstance and loadClarity all depend on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_preview);
        // Keeps the display awake for as long as this window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        findViewById(R.id.camera_back_full_screen_preview_activity).setOnClickListener(this);
        mLlCameraUnDevice = findViewById(R.id.ll_camera_offline_device_full_preview_activity);
        mMenuPanal = findViewById(R.id.ll_menu_panal_full_screen_preview_activity);
        mTextViewDefinition = (TextView) findViewById(R.id.txt_camera_quality_full_screen_preview_activity);
        mTextViewDefinition.setOnClickListener(this);
        mVolumeTurn = findViewById(R.id.img_camera_sound_full_screen_preview_activity);
        mVolumeTurn.setOnClickListener(this);
        // The sound icon starts selected to match the initial mIsMute value of 1.
        mVolumeTurn.setSelected(true);
        mVideoView = (TuyaCameraView) findViewById(R.id.camera_video_view_full_screen_preview_activity);
        mBtnVideo = (ImageView) findViewById(R.id.img_camera_video_full_screen_preview_activity);
        mBtnVideo.setOnClickListener(this);
        mBtnDirection = (ImageView) findViewById(R.id.img_camera_direction_full_screen_preview_activity);
        mBtnDirection.setOnClickListener(this);
        mBtnNightVision = (ImageView) findViewById(R.id.img_camera_detect_full_screen_preview_activity);
        mBtnNightVision.setOnClickListener(this);
        //加载动画
        mLlCameraLoading = findViewById(R.id.ll_camera_loading_full_screen_preview_activity);
        mImgCameraLoading = findViewById(R.id.img_camera_loading_full_screen_preview_activity);
        mTxtSignal = findViewById(R.id.txt_signal_full_screen_preview_activity);
        initData();
        initView();
        refreshSignal();
        // Data point "108" is read only when the device reports support for it; otherwise
        // mRecordMode keeps its empty default.
        mCameraDpControl = TuyaCameraDeviceControlSDK.getCameraDeviceInstance(mDeviceId);
        if (mCameraDpControl.isSupportCameraDps("108")) {
            mRecordMode = mCameraDpControl.queryStringCurrentCameraDps("108");
        }
        // Restores the clarity saved for this device, or 4 if none was saved. For example, a saved
        // 2 sets the label to "标清", and startPreview later requests clarity 2 after the connection
        // succeeds.
        mCurrentDefination = loadClarity();
        mTextViewDefinition.setText(mCurrentDefination == 4 ? "高清" : "标清");

    }

    @Override
    public void onClick(View view) {
        // Dispatches on the id of the tapped view. Only the direction branch changes the UI
        // directly without any SDK call.
        int resId = view.getId();
        if (resId == R.id.camera_back_full_screen_preview_activity) {
            finish();
        } else if (resId == R.id.txt_camera_quality_full_screen_preview_activity) {
            showDefinitionDialog();
        } else if (resId == R.id.img_camera_sound_full_screen_preview_activity) {
            setMuteState();
        } /*开启语音会话*/ else if (resId == R.id.img_camera_video_full_screen_preview_activity) {
            handleTalkBack();
        } else if (resId == R.id.img_camera_detect_full_screen_preview_activity) {
            showRecordModeSetDialog();
        } /*开启方向控制*/ else if (resId == R.id.img_camera_direction_full_screen_preview_activity) {
            mControlPanal.setVisibility(View.VISIBLE);
            mMenuPanal.setVisibility(View.GONE);
        }

    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity,
     * which is the main thread. Callbacks from SDK threads therefore reach the views only through
     * this handler. Codes 2022 and 2023 carry the results of starting and stopping a talk.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 2054:
                    handleClaritySetResult(msg);
                    break;
                case 2033:
                    handleConnectResult(msg);
                    break;
                case 2024:
                    handleMuteResult(msg);
                    break;
                case 2022:
                    // arg1 0 means startAudioTalk succeeded; any other value restores the idle
                    // controls.
                    if (msg.arg1 == 0) {
                        showTalkingView();
                        ToastUtils.shortToast(FullScreenPreviewActivity.this, "已开启视频通话");
                    } else {
                        showTalkStoppedView();
                        ToastUtils.shortToast(FullScreenPreviewActivity.this, "视频通话开启失败");
                    }
                    break;
                case 2023:
                    // A failed stop leaves the talking controls as they are and only shows a
                    // toast.
                    if (msg.arg1 == 0) {
                        showTalkStoppedView();
                        ToastUtils.shortToast(FullScreenPreviewActivity.this, "已关闭视频通话");
                    } else {
                        ToastUtils.shortToast(FullScreenPreviewActivity.this, "视频通话关闭失败");
                    }
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Restores the controls that showTalkingView dimmed. It sets the sound icon to selected
     * without reading or changing mIsMute.
     */
    private void showTalkStoppedView() {
        mBtnVideo.setSelected(false);
        mBtnNightVision.setEnabled(true);
        mBtnNightVision.setAlpha(1.0f);
        mBtnDirection.setEnabled(true);
        mBtnDirection.setAlpha(1.0f);
        mVolumeTurn.setSelected(true);
    }

    /**
     * While a talk is active, the night-vision and direction buttons are disabled and dimmed to
     * 0.4 alpha, and the sound icon is deselected.
     */
    private void showTalkingView() {
        mBtnVideo.setSelected(true);
        mBtnNightVision.setEnabled(false);
        mBtnNightVision.setAlpha(0.4f);
        mBtnDirection.setEnabled(false);
        mBtnDirection.setAlpha(0.4f);
        mVolumeTurn.setSelected(false);
    }

    private void registerDevListener() {
        // A new device instance is created on every call, which happens on every onResume; the
        // listener on it is removed in onPause through mDevice.
        mDevice = TuyaHomeSdk.newDeviceInstance(mDeviceId);
        mDevice.registerDevListener(new IDevListener() {
            @Override
            public void onDpUpdate(String devId, String dpStr) {
            }

            @Override
            public void onRemoved(String devId) {
            }

            @Override
            public void onStatusChanged(String devId, boolean online) {
                // Events for other device ids are ignored. This listener only toggles the offline
                // and online layouts and does not reconnect.
                if (devId.equals(mDeviceId)) {
                    if (online) {
                        showOnlineView();
                    }else {
                        showOfflineView();
                    }
                }
            }

            @Override
            public void onNetworkStatusChanged(String devId, boolean status) {
                // A false status disables and dims five controls to 0.6 alpha. A true status
                // re-enables all five at full alpha, including buttons that showTalkingView had
                // disabled during a talk.
                if (!status) {
                    //断网,页面功能不能操作
                    mBtnDirection.setEnabled(false);
                    mBtnDirection.setAlpha(0.6f);
                    mVolumeTurn.setEnabled(false);
                    mVolumeTurn.setAlpha(0.6f);
                    mBtnVideo.setEnabled(false);
                    mBtnVideo.setAlpha(0.6f);
                    mBtnNightVision.setEnabled(false);
                    mBtnNightVision.setAlpha(0.6f);
                    mTextViewDefinition.setEnabled(false);
                    mTextViewDefinition.setAlpha(0.6f);
                } else {
                    //联网,相关的功能页面可以操作
                    mBtnDirection.setEnabled(true);
                    mBtnDirection.setAlpha(1f);
                    mVolumeTurn.setEnabled(true);
                    mVolumeTurn.setAlpha(1f);
                    mBtnVideo.setEnabled(true);
                    mBtnVideo.setAlpha(1f);
                    mBtnNightVision.setEnabled(true);
                    mBtnNightVision.setAlpha(1f);
                    mTextViewDefinition.setEnabled(true);
                    mTextViewDefinition.setAlpha(1f);
                }
            }

            @Override
            public void onDevInfoUpdate(String devId) {
            }
        });
    }

    /**
     * Registered in onResume and removed in onPause. Echo PCM from the speaker path is copied out
     * of the SDK buffer and sent back as talk audio.
     */
    private AbsP2pCameraListener p2pCameraListener = new AbsP2pCameraListener() {

        @Override
        public void onReceiveSpeakerEchoData(ByteBuffer pcm, int sampleRate) {
            if (null != mCameraP2P) {
                // The length is the buffer's capacity. That many bytes are read from the current
                // position into a new array, which is then sent with the same length.
                int length = pcm.capacity();
                L.d(TAG, "receiveSpeakerEchoData " + "pcmlength " + length + " sampleRate " + sampleRate);
                byte[] pcmdata = new byte[length];
                pcm.get(pcmdata, 0, length);
                mCameraP2P.sendAudioTalkData(pcmdata, length);
            }
        }

        @Override
        public void onSessionStatusChanged(Object o, int sessionId, int newStatus) {
            super.onSessionStatusChanged(o, sessionId, newStatus);
        }
    };

    private void refreshSignal() {
        // Makes a single signal request on create. A value s is shown as "信号：" + s + "%", so "80"
        // appears as 信号：80%. Errors are ignored and the text is left unchanged.
        ITuyaDevice iTuyaDevice = TuyaHomeSdk.newDeviceInstance(mDeviceId);
        iTuyaDevice.requestWifiSignal(new WifiSignalListener() {
            @Override
            public void onSignalValueFind(String s) {
                mTxtSignal.setText("信号："+s+"%");
            }

            @Override
            public void onError(String s, String s1) {
            }
        });
    }

    private void initData() {
        // The device id from the intent keys every SDK lookup and the clarity preferences file.
        mDeviceId = getIntent().getStringExtra("intent_devId");
        p2pType = getIntent().getIntExtra("intent_p2p_type", -1);
        ITuyaIPCCore ipcCore = TuyaIPCSdk.getCameraInstance();
        // With no IPC core, mCameraP2P stays null; every P2P action in the class checks for this
        // and does nothing.
        if (ipcCore != null) {
            mCameraP2P = ipcCore.createCameraP2P(mDeviceId);
        }
        // When the video surface is created, it is handed to the P2P object so that decoded frames
        // have somewhere to render. onResume binds it again through createdView().
        mVideoView.setViewCallback(new AbsVideoViewCallback() {
            @Override
            public void onCreated(Object view) {
                super.onCreated(view);
                if (mCameraP2P != null) {
                    mCameraP2P.generateCameraView(view);
                }
            }
        });

        mVideoView.createVideoView(p2pType);
        // mCameraControl is only obtained when P2P exists, so the direction touches publish
        // nothing on unsupported devices.
        if (mCameraP2P == null) {
            ToastUtils.shortToast(FullScreenPreviewActivity.this, "设备不支持");
        } else {
            mCameraControl = TuyaCameraDeviceControlSDK.getCameraDeviceInstance(mDeviceId);
        }
    }

    private void setClarity() {
        // Sends the clarity chosen in the dialog. On success it stores the value the SDK reports,
        // saves it per device and posts 2054 so the label updates on the main thread; on failure
        // it posts 2054 with 1.
        if (mCameraP2P == null) return;
        mCameraP2P.setVideoClarity(mCurrentDefination, new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                mCurrentDefination = Integer.valueOf(data);
                //保存到本地
                saveClarity(mCurrentDefination);
                mHandler.sendMessage(MessageUtils.getMessage(2054, 0));
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                mHandler.sendMessage(MessageUtils.getMessage(2054, 1));
            }
        });
    }

    private void saveClarity(int mCurrentDefination) {
        // Each device has its own preferences file, "clarify_data" followed by the device id.
        // commit writes synchronously; here it runs inside the SDK success callback.
        SharedPreferences sp = getSharedPreferences("clarify_data" + mDeviceId, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("clarity", mCurrentDefination);
        editor.commit();
    }

    private int loadClarity() {
        SharedPreferences sp = getSharedPreferences("clarify_data" + mDeviceId, MODE_PRIVATE);
        // Returns 4 when nothing has been saved for this device.
        return sp.getInt("clarity", 4);
    }

    /**
     * 显示加载中
     */
    private void showLoading() {
        // Hides the offline layout and spins the loading icon around its centre, one turn every
        // 2000 ms, at constant speed and without end. The spin runs until hideLoading clears it.
        mLlCameraUnDevice.setVisibility(View.GONE);
        RotateAnimation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        //设置动画持续时间
        rotate.setDuration(2000);
        //设置重复的次数
        rotate.setRepeatCount(RotateAnimation.INFINITE);
        //动画执行完后是否停留在执行完的状态
        rotate.setFillAfter(true);
        //重复模式
        rotate.setRepeatMode(Animation.RESTART);
        //匀速转动
        rotate.setInterpolator(new LinearInterpolator());
        //开启动画
        mImgCameraLoading.startAnimation(rotate);
        mLlCameraLoading.setVisibility(View.VISIBLE);
    }

    private void handleTalkBack() {
        // The action is chosen by mIsTalking. Because that flag only changes inside the callbacks,
        // a second tap before the result arrives repeats the same start or stop request.
        if (mCameraP2P == null) return;
        if (mIsTalking) {
            mCameraP2P.stopAudioTalk(new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    mIsTalking = false;
                    mHandler.sendMessage(MessageUtils.getMessage(2023, 0));
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    mIsTalking = false;
                    mHandler.sendMessage(MessageUtils.getMessage(2023, 1));
                }
            });
        } else {
            // Without microphone permission, it requests RECORD_AUDIO with request code 11 and a
            // settings hint; the talk is not started on this tap.
            if (!PermissionUtils.hasRecordPermission()){
                PermissionUtils.requestPermission(this,Manifest.permission.RECORD_AUDIO,11,"在设置-应用-电视派-权限开启麦克风权限");
            }else {
                mCameraP2P.startAudioTalk(new OperationDelegateCallBack() {
                    @Override
                    public void onSuccess(int sessionId, int requestId, String data) {
                        mIsTalking = true;
                        mHandler.sendMessage(MessageUtils.getMessage(2022, 0));
                    }

                    @Override
                    public void onFailure(int sessionId, int requestId, int errCode) {
                        mIsTalking = false;
                        mHandler.sendMessage(MessageUtils.getMessage(2022, 1));
                    }
                });
            }

        }
    }

    /**
     * 显示在线布局
     */
    private void showOnlineView() {
        // Hides both overlays but, unlike hideLoading, does not stop the loading animation.
        mLlCameraUnDevice.setVisibility(View.GONE);
        mLlCameraLoading.setVisibility(View.GONE);
    }

    /**
     * 显示离线布局
     */
    private void showOfflineView() {
        // Shows the offline layout in place of the loading layout.
        mLlCameraUnDevice.setVisibility(View.VISIBLE);//展示离线
        mLlCameraLoading.setVisibility(View.GONE);
    }

    @Override
    public boolean onTouch(View view, MotionEvent e) {
        // On ACTION_DOWN, a direction button shows its pressed background and publishes data point
        // "119" with "6", "0", "2" or "4" for left, up, right or down. ACTION_UP on any of the
        // five buttons, the centre one included, restores the background and publishes "116" as
        // true. The centre button's ACTION_DOWN only swaps back to the menu panel. Returning true
        // consumes every event, so the buttons' own touch handling never runs.
        int resId = view.getId();
        int action = e.getAction();
        if (action == MotionEvent.ACTION_UP) {
            mControlPanal.setBackground(getDrawable(R.drawable.icon_blac_control));
            if (mCameraControl != null) mCameraControl.publishCameraDps("116", true);
        }else if (action == MotionEvent.ACTION_DOWN){
            if (resId == R.id.btn_left_control_full_screen_previewl_activity) {
                mControlPanal.setBackground(getDrawable(R.drawable.icon_blac_control_left));
                //向左移动
                if (mCameraControl != null) mCameraControl.publishCameraDps("119", "6");
            } else if (resId == R.id.btn_up_control_full_screen_previewl_activity) {
                mControlPanal.setBackground(getDrawable(R.drawable.icon_blac_control_up));
                //向前移动
                if (mCameraControl != null) mCameraControl.publishCameraDps("119", "0");
            } else if (resId == R.id.btn_right_control_full_screen_previewl_activity) {
                mControlPanal.setBackground(getDrawable(R.drawable.icon_blac_control_right));
                //向右移动
                if (mCameraControl != null) mCameraControl.publishCameraDps("119", "2");
            } else if (resId == R.id.btn_down_control_full_screen_previewl_activity) {
                mControlPanal.setBackground(getDrawable(R.drawable.icon_blac_control_down));
                //向后移动
                if (mCameraControl != null) mCameraControl.publishCameraDps("119", "4");
            } else if (resId == R.id.btn_center_control_full_screen_previewl_activity) {
                mControlPanal.setVisibility(View.GONE);
                mMenuPanal.setVisibility(View.VISIBLE);
            }
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The steps follow a fixed order: resume the video view and register the device listener,
        // then set up audio, attach the P2P listener and render target, and show the loading
        // overlay before any preview result can arrive to hide it.
        mVideoView.onResume();
        registerDevListener();
        if (null != mCameraP2P) {
            AudioUtils.getModel(this);
            mCameraP2P.registerP2PCameraListener(p2pCameraListener);
            mCameraP2P.generateCameraView(mVideoView.createdView());
            showLoading();
            // On an existing session, the preview starts without a clarity argument, unlike
            // startPreview(). If this fails, the failure is only logged and the loading overlay
            // stays visible.
            if (mCameraP2P.isConnecting()) {
                mCameraP2P.startPreview(new OperationDelegateCallBack() {
                    @Override
                    public void onSuccess(int sessionId, int requestId, String data) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                isPreviewing = true;
                                hideLoading();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int sessionId, int requestId, int errCode) {
                        Log.d(TAG, "start preview onFailure, errCode: " + errCode);
                    }
                });
            }
            // Otherwise it connects first. A low-power device is woken before the connect call,
            // and the connect result is routed through code 2033 to handleConnectResult.
            if (!mCameraP2P.isConnecting()) {
                ITuyaIPCCore ipcCore = TuyaIPCSdk.getCameraInstance();
                if (ipcCore != null && ipcCore.isLowPowerDevice(mDeviceId)) {
                    ITuyaIPCDoorbell doorbell = TuyaIPCSdk.getDoorbell();
                    if (doorbell != null) {
                        doorbell.wirelessWake(mDeviceId);
                    }
                }
                mCameraP2P.connect(mDeviceId, new OperationDelegateCallBack() {
                    @Override
                    public void onSuccess(int sessionId, int requestId, String data) {
                        mHandler.sendMessage(MessageUtils.getMessage(2033, 0));
                    }

                    @Override
                    public void onFailure(int sessionId, int requestId, int errCode) {
                        mHandler.sendMessage(MessageUtils.getMessage(2033, 1));
                    }
                });
            }
        }
    }

    private void handleConnectResult(Message msg) {
        // arg1 0 means the connect call succeeded, and only then does the preview start; a failure
        // shows a toast and leaves the loading overlay in place.
        if (msg.arg1 == 0) {
            startPreview();
        } else {
            ToastUtils.shortToast(this, "连接失败");
        }
    }

    /**
     * Written only on the main thread through runOnUiThread. onPause reads it to decide whether
     * stopPreview is needed.
     */
    private boolean isPreviewing = false;

    private void startPreview() {
        // Reached only from a successful connect, which is only attempted when mCameraP2P is
        // non-null. The preview uses the clarity restored in onCreate or changed since then.
        mCameraP2P.startPreview(mCurrentDefination, new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                Log.d(TAG, "start preview onSuccess");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isPreviewing = true;
                        hideLoading();
                    }
                });
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                Log.d(TAG, "start preview onFailure, errCode: " + errCode);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isPreviewing = false;
                    }
                });
            }
        });
    }

    private void hideLoading() {
        // Ends the loading state. The animation must be cleared as well as hidden, because it
        // repeats without end.
        mLlCameraUnDevice.setVisibility(View.GONE);
        mImgCameraLoading.clearAnimation();
        mLlCameraLoading.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters the listener that onResume registered, before the P2P teardown.
        mDevice.unRegisterDevListener();
        mVideoView.onPause();
        if (null != mCameraP2P) {
            // The talk is stopped with a null callback, so its result is not reported.
            if (mIsTalking) {
                mCameraP2P.stopAudioTalk(null);
            }
            if (isPreviewing) {
                mCameraP2P.stopPreview(new OperationDelegateCallBack() {
                    @Override
                    public void onSuccess(int sessionId, int requestId, String data) {

                    }

                    @Override
                    public void onFailure(int sessionId, int requestId, int errCode) {

                    }
                });
                // The flag is cleared at once rather than in the stopPreview callback, so a quick
                // onResume sees a stopped preview.
                isPreviewing = false;
            }
            // The P2P listener is removed before the disconnect, so echo data is no longer
            // forwarded while the session closes.
            mCameraP2P.removeOnP2PCameraListener();
            mCameraP2P.disconnect(new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {

                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {

                }
            });
        }
        // Runs whether or not mCameraP2P exists, while AudioUtils.getModel in onResume runs only
        // when it does.
        AudioUtils.changeToNomal(this);
    }

    private void handleMuteResult(Message msg) {
        // The icon is set from the mIsMute value that the setMute callback stored, not from the
        // value that was requested.
        if (msg.arg1 == 0) {
            mVolumeTurn.setSelected(mIsMute == 1);
            ToastUtils.shortToast(this, "设置成功");
        } else {
            ToastUtils.shortToast(this, "设置失败");
        }
    }

    private void setMuteState() {
        if (mCameraP2P == null) return;
        // Requests the opposite state: 1 becomes 0, and any other value becomes 1. For example,
        // mIsMute 1 requests 0; a returned "0" stores 0, and handleMuteResult then deselects the
        // icon.
        int mode = mIsMute == 1 ? 0 : 1;
        mCameraP2P.setMute(mode, new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                mIsMute = Integer.valueOf(data);
                mHandler.sendMessage(MessageUtils.getMessage(2024, 0));
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                mHandler.sendMessage(MessageUtils.getMessage(2024, 1));
            }
        });
    }

    /**
     * 清晰度设置
     */
    private void showDefinitionDialog() {
        // The tick marks come from the current label text, not from mCurrentDefination. Picking an
        // option sets the code to 4 or 2 and calls setClarity. The label itself only changes when
        // code 2054 reports success.
        Dialog dialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(FullScreenPreviewActivity.this).inflate(R.layout.dialog_clarity_setting_center, null);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        dialog.show();

        LinearLayout llSetHdQuality = contentView.findViewById(R.id.ll_set_hd_quality_full_screen_preview_activity);
        LinearLayout llSetSdQuality = contentView.findViewById(R.id.ll_set_sd_quality_full_screen_preview_activity);
        ImageView imgSetHdQuality = contentView.findViewById(R.id.img_set_hd_quality_full_screen_preview_activity);
        ImageView imgSetSdQuality = contentView.findViewById(R.id.img_set_sd_quality_full_screen_preview_activity);
        if (mTextViewDefinition.getText().toString().trim().equals("高清")) {
            imgSetHdQuality.setVisibility(View.VISIBLE);
            imgSetSdQuality.setVisibility(View.GONE);
        } else {
            imgSetSdQuality.setVisibility(View.VISIBLE);
            imgSetHdQuality.setVisibility(View.GONE);
        }

        //高清清晰度
        llSetHdQuality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                imgSetHdQuality.setVisibility(View.VISIBLE);
                imgSetSdQuality.setVisibility(View.GONE);
                mCurrentDefination = 4;
                setClarity();
            }
        });

        //标清清晰度
        llSetSdQuality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                imgSetHdQuality.setVisibility(View.GONE);
                imgSetSdQuality.setVisibility(View.VISIBLE);
                mCurrentDefination = 2;
                setClarity();
            }
        });
    }

    private void handleClaritySetResult(Message msg) {
        if (msg.arg1 == 0) {
            // mCurrentDefination now holds the value the SDK returned, so a returned "2" shows
            // "标清".
            mTextViewDefinition.setText(mCurrentDefination == 4 ? "高清" : "标清");
        } else {
            ToastUtils.shortToast(this, "设置失败");
        }
    }

    /**
     * 根据查询到的清晰度刷新显示
     */
    private void handleGetDefinitionResult(Message msg) {
        // Maps "4" to 4 and "高清", and "2" to 2 and "标清". Any other non-empty value shows "other"
        // and leaves mCurrentDefination unchanged. An empty value or a non-zero arg1 shows a
        // failure toast.
        if (msg.arg1 == 0 && !TextUtils.isEmpty(switchDefinition)) {
            String definitionText;
            if (switchDefinition.equals(String.valueOf(4))) {
                mCurrentDefination = 4;
                definitionText = "高清";
            } else if (switchDefinition.equals(String.valueOf(2))) {
                mCurrentDefination = 2;
                definitionText = "标清";
            } else {
                definitionText = "other";
            }
            mTextViewDefinition.setText(definitionText);
        } else {
            ToastUtils.shortToast(this, "操作失败");
        }
    }

    /**
     * 夜视设置
     */
    private void showRecordModeSetDialog() {
        // The initial tick follows mRecordMode: "0" marks auto, "2" marks open, and any other
        // value, including "1" and "", marks close. Each option updates its tick and publishes
        // "0", "1" or "2" at once, while mRecordMode only changes when the data point callback
        // reports a value.
        Dialog dialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(FullScreenPreviewActivity.this).inflate(R.layout.dialog_night_vision_setting_center, null);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        dialog.show();

        //布局
        LinearLayout llAutoNight = contentView.findViewById(R.id.ll_auto_night_vision_dialog);
        LinearLayout llClose = contentView.findViewById(R.id.ll_close_night_vision_dialog);
        LinearLayout llOpen = contentView.findViewById(R.id.ll_open_night_vision_dialog);
        //imageView
        ImageView imgAuto = contentView.findViewById(R.id.img_auto_night_vision_dialog);
        ImageView imgClose = contentView.findViewById(R.id.img_close_night_vision_dialog);
        ImageView imgOpen = contentView.findViewById(R.id.img_open_night_vision_dialog);
        //设置夜视图标初始化
        if (mRecordMode.equals("0")) {
            imgAuto.setVisibility(View.VISIBLE);
            imgOpen.setVisibility(View.GONE);
            imgClose.setVisibility(View.GONE);
        } else if (mRecordMode.equals("2")) {
            imgAuto.setVisibility(View.GONE);
            imgOpen.setVisibility(View.VISIBLE);
            imgClose.setVisibility(View.GONE);
        } else {
            imgAuto.setVisibility(View.GONE);
            imgOpen.setVisibility(View.GONE);
            imgClose.setVisibility(View.VISIBLE);
        }
        //自动夜视
        llAutoNight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgAuto.setVisibility(View.VISIBLE);
                imgClose.setVisibility(View.GONE);
                imgOpen.setVisibility(View.GONE);
                setRecordMode("0");
                dialog.dismiss();
            }
        });

        //关闭夜视
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgAuto.setVisibility(View.GONE);
                imgClose.setVisibility(View.VISIBLE);
                imgOpen.setVisibility(View.GONE);
                setRecordMode("1");
                dialog.dismiss();
            }
        });

        //开启夜视
        llOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgAuto.setVisibility(View.GONE);
                imgClose.setVisibility(View.GONE);
                imgOpen.setVisibility(View.VISIBLE);
                setRecordMode("2");
                dialog.dismiss();
            }
        });
    }

    /**
     * 初始化UI
     */
    private void initView() {
        // mControlPanal must be found here, before any onClick or onTouch can change its
        // visibility or background. All five control buttons share the activity's onTouch.
        mControlPanal = (LinearLayout) findViewById(R.id.ll_control_panal_full_screen_preview_activity);
        findViewById(R.id.btn_left_control_full_screen_previewl_activity).setOnTouchListener(this);
        findViewById(R.id.btn_up_control_full_screen_previewl_activity).setOnTouchListener(this);
        findViewById(R.id.btn_down_control_full_screen_previewl_activity).setOnTouchListener(this);
        findViewById(R.id.btn_right_control_full_screen_previewl_activity).setOnTouchListener(this);
        findViewById(R.id.btn_center_control_full_screen_previewl_activity).setOnTouchListener(this);
    }

    private void setRecordMode(String recordMode) {
        // Does nothing when "108" is unsupported, although the dialog has already moved its tick.
        // The callback is registered before publishing so that it is in place for the result, and
        // each call registers it again.
        if (mCameraDpControl.isSupportCameraDps("108")) {
            mCameraDpControl.registorTuyaCameraDeviceControlCallback("108", new ITuyaCameraDeviceControlCallback<String>() {
                @Override
                public void onSuccess(String devId, DpNotifyModel.ACTION action, DpNotifyModel.SUB_ACTION subActionCode, String data) {
                    Log.e("ghyjn", "setRecordMode:" + data);
                    // Only a non-null reported value replaces mRecordMode; failures are only
                    // logged.
                    if (data != null) {
                        mRecordMode = data;
                    }
                }

                @Override
                public void onFailure(String devId, DpNotifyModel.ACTION action, DpNotifyModel.SUB_ACTION subActionCode, String dps, String errorMsg) {
                    Log.e("ghyjn", "setRecordMode:" + errorMsg);
                }
            });
            mCameraDpControl.publishCameraDps("108", recordMode);
        }
    }

}
