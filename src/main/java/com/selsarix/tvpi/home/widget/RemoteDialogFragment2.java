/*
 * Shows a TV remote as a dialog pinned to the bottom of the screen. Buttons, a direction pad and a
 * touch-pad view send key codes through RemoteManager, and the power-off, screenshot, more-options
 * and voice panels slide in over the pad. onCreateView builds and wires the views. onStart
 * registers the manager callbacks, creates the speech recognizer and sizes the window, and onStop
 * undoes each of those steps. A held direction or volume key repeats through SendKeyTask on the
 * shared handler. Holding the voice button records through the connected device or through online
 * recognition, with a 30-second cap, and most actions also log an analytics event through
 * MobclickAgent.
 */
package com.selsarix.tvpi.home.widget;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.baidu.aip.asrwakeup3.core.mini.AutoCheck;
import com.baidu.aip.asrwakeup3.core.recog.MyRecognizer;
import com.baidu.aip.asrwakeup3.core.recog.RecogResult;
import com.baidu.aip.asrwakeup3.core.recog.listener.IRecogListener;
import com.selsarix.delib.deservice.data.Device;
import com.selsarix.delib.deservice.data.SRTDEData;
import com.selsarix.delib.deservice.def.SRTDEServicesCmdDef;
import com.selsarix.delib.deservice.def.ObbetiaKeyMap;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.library.base.BaseApplication;
import com.selsarix.videocall.rtm.util.PreferenceHelper;
import com.selsarix.tvpi.library.utils.ToastHelper;
import com.selsarix.tvpi.library.utils.ScreenUtils;
import com.selsarix.tvpi.module.remote.ConnectDialogActivity;
import com.selsarix.tvpi.module.remote.WebRemoteManager;
import com.selsarix.tvpi.module.remote.RemoteManager;
import com.selsarix.tvpi.module.remote.widget.PowerOffView;
import com.selsarix.tvpi.module.remote.widget.RemoteMoreTipsView;
import com.selsarix.tvpi.module.remote.widget.RemoteMoreView;
import com.selsarix.tvpi.module.remote.widget.RemoteTouchView;
import com.selsarix.tvpi.module.remote.widget.ScreenShotView;
import com.selsarix.tvpi.module.remote.widget.VoiceView;
import com.selsarix.tvpi.utils.AnimUtils;
import com.selsarix.tvpi.utils.BitmapUtils;
import com.selsarix.tvpi.views.webview.SimpleWebViewActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class RemoteDialogFragment2 extends CustomDialogFragment {
    /**
     * Static, so it is shared by every instance: onCreate sets it to true and onDestroy sets it
     * back to false, and other code can read it to see whether a remote dialog is alive.
     */
    public static boolean isShowing = false;
    private static final String LOG_TAG = RemoteDialogFragment2.class.getSimpleName();
    /**
     * dismissDialog finds the dialog by this tag, so it only finds this dialog if the dialog was
     * added to the fragment manager under the same tag.
     */
    public static final String DIALOG_TAG = RemoteDialogFragment2.class.getSimpleName();
    private static final String SERIALIZE_KEY = "COMMON_DIALOG_SERIALIZE_KEY";

    /**
     * Vibration length in milliseconds, passed straight to Vibrator.vibrate by vibrateIfEnabled.
     */
    private static final long VIBRATE_MS = 100;  // 震动时长

    private View rootView;
    /**
     * Set in onStart, so it is null until the first onStart; every listener and click handler
     * dereferences it without a null check.
     */
    private RemoteManager remoteManager;
    private ImageView directionView;
    private View topLayout;
    private View centerLayout;
    private PowerOffView powerOffView;
    private ImageView centerView;
    private View keyModeView;
    private RemoteTouchView touchView;

    private View bottomLayout;
    private View bottomKeyLayout;
    private View volumeDownView;
    private View volumeUpView;
    private View volumeMoreView;
    private View backView;
    private View settingsView;
    private View homeView;
    private View powerOffButton;

    private View screenShotLayout;
    private ScreenShotView screenShotView;
    private ImageView screenShotIconView;
    private TextView screenShotTextView;

    private View bottomVoiceLayout;
    private VoiceView voiceView;
    private ImageView voiceIconView;
    private TextView voiceTextView;

    private View topExpandLayout;

    private View teachLayout;
    private ImageView teachIconView;

    private RemoteMoreView remoteMoreView;
    private RemoteMoreTipsView moreTipsView;

    /**
     * A new recognizer is built in each onStart and released in each onStop, so it is only usable
     * while the fragment is started.
     */
    private MyRecognizer recognizer;
    /**
     * Kept in fields so onStart can attach these callbacks again after onStop has cleared them
     * from the views.
     */
    private ScreenShotView.ScreenShotCallback screenShotCallback;
    private PowerOffView.PowerOffCallback powerOffCallback;
    /**
     * Created once in initViews and released in onDestroyView; the screenshot click listener holds
     * its own final reference to the same player.
     */
    private MediaPlayer screenShotPlayer;
    /**
     * Set when the screenshot view sends the user to the system permission page; onResume clears
     * it and saves the pending screenshot if storage permission is now granted.
     */
    private boolean permissionReturned = false;
    // seek
    private int curTime = 0;
    private int totalTime = 0;
    /**
     * True only between a startRecord that had the microphone permission and the next stopRecord,
     * so stopRecord knows whether to stop the device recording and the wave animation.
     */
    private boolean recording;
    // volume
    private int volumeValue = 0;
    // mute
    private boolean muted = false;

    protected float touchDownX;

    protected float touchDownY;

    protected boolean changingVolume;

    protected int volumeStart;

    protected int currentVolume;

    protected int volumeBase;

    protected int swipeThreshold = 80;  // 判定为拖动的阈值

    protected boolean changingPosition;

    protected float moveThreshold = 10;

    private int seekFromTime = -1;

    protected int swipeStartTime;

    /**
     * Tracks whether the online recognizer was started; startOnlineRecog sets it and stopRecognize
     * clears it.
     */
    private boolean recognizing = false;

    /**
     * When true, startOnlineRecog adds a decoder parameter and also passes the flag to AutoCheck.
     */
    protected boolean highDecoder = false;

    /**
     * Request code for the microphone permission that startRecord asks the hosting activity for.
     */
    private int recordRequestCode = 1;

    protected int seekProgress;

    protected int seekTarget;  // 拖动到的位置

    protected int dp50Px;

    // 震动
    private boolean vibrateEnabled;

    /**
     * Looks the dialog up by DIALOG_TAG instead of calling dismiss on this instance. If nothing is
     * registered under the tag, the call does nothing.
     */
    public void dismissDialog() {
        Fragment prev = getFragmentManager().findFragmentByTag(
                DIALOG_TAG);
        if (prev != null) {
            DialogFragment df = (DialogFragment) prev;
            df.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets a back press or an outside touch close the dialog.
        setCancelable(true);
        isShowing = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title bar has to be turned off before the content view is set, which is why this
        // runs first in onCreateView; the window also gets a transparent background and its own
        // enter and exit animations.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setWindowAnimations(R.style.animate_dialog);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        rootView = inflater.inflate(R.layout.remote_dialog_layout2, container);
        // initViews must run before switchTouchMode, because switchTouchMode toggles keyModeView
        // and touchView, which initViews looks up. The saved mode defaults to 0, the key pad.
        initViews();
        switchTouchMode(PreferenceHelper.getInt(BaseApplication.getContext(), RemoteMoreView.modeKey, 0));
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isShowing = false;
    }

    @Override
    public void onDestroyView() {
        // Frees the screenshot sound player together with the views that use it, and nulls the
        // field so the player is not released twice.
        super.onDestroyView();
        if (screenShotPlayer != null) {
            screenShotPlayer.release();
            screenShotPlayer = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(LOG_TAG);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the storage request that checkStoragePermission makes with requestPermissions
        // reaches this method; the microphone request goes through ActivityCompat to the hosting
        // activity instead.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            // permissions and grantResults are parallel arrays, so index i pairs each permission
            // with its answer; the file is saved only when write storage was granted.
            for(int i = 0; i < permissions.length; i++ ) {
                if( permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        && grantResults[i] == PackageManager.PERMISSION_GRANTED ) {
                    Log.d(LOG_TAG, "onRequestPermissionsResult: 获取权限成功 保存到SD Card");
                    screenShotView.saveFileToStorage();
                }
            }
        }
    }

    /**
     * The request code that ties checkStoragePermission's request to the branch in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 1;
    @Override
    public void onResume() {
        super.onResume();
        // Reattaches the touch listeners that a touch made without a connection removed before it
        // opened the connect dialog, so the pad works again after returning from that dialog.
        setTouchListeners(true);
        MobclickAgent.onPageStart(LOG_TAG);
        // The flag is cleared before the check, so returning from settings triggers at most one
        // save attempt. If permission is still missing, nothing is saved and the permission layout
        // stays visible.
        if (permissionReturned) {
            permissionReturned = false;
            if (hasStoragePermission()) {
                // 从设置页回来
                screenShotView.saveFileToStorage();
                screenShotView.hidePermissionLayout();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        remoteManager = RemoteManager.getInstance(BaseApplication.getContext());
        // Each add here has a matching remove in onStop, so callbacks are held only while the
        // fragment is started.
        remoteManager.addDeviceInfoCallbacks(deviceInfoCallback);
        remoteManager.addDeviceConnectCallback(deviceConnectCallback);
        remoteManager.addAudioRecordRefusedCallback(audioRefusedCallback);
        remoteManager.addScreenShotSupportCallbacks(screenShotSupportCallback);
        remoteManager.addVoiceCallbacks(voiceCallback);
        // onStop set these view callbacks to null, so they are attached again here using the
        // instances kept in fields.
        if (screenShotView != null) {
            screenShotView.setScreenShotCallback(screenShotCallback);
        }
        if (powerOffView != null) {
            powerOffView.setPowerOffCallback(powerOffCallback);
        }
        // Asks the TV for play data at once; the reply comes back through deviceInfoCallback into
        // parseVolumeInfo and fills in volume, mute and total time.
        sendTextCommand(SRTDEServicesCmdDef.SkyDEServiceInfoEnum.SKY_INFO_GET_PLAYDATA.toString());
        // Must be set before any touch or voice handler runs, since the connection checks there
        // read webRemoteManager.hasConnected().
        webRemoteManager = WebRemoteManager.getInstance(BaseApplication.getContext());

        recognizer=new MyRecognizer(getActivity(), recogListener);

        // Vibration is opt-in: the preference defaults to false, and the value is read again on
        // each onStart so a change made elsewhere takes effect.
        vibrateEnabled = PreferenceHelper.getBoolean(getActivity(), "vibrate", false);

        // Makes the dialog window as wide as the display, as tall as its content and attached to
        // the bottom edge. This runs in onStart, after the dialog window exists.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = dm.widthPixels;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public void onStop() {
        super.onStop();
        remoteManager.removeDeviceInfoCallbacks(deviceInfoCallback);
        remoteManager.removeDeviceConnectCallback(deviceConnectCallback);
        remoteManager.removeAudioRecordRefusedCallback(audioRefusedCallback);
        remoteManager.removeScreenShotSupportCallbacks(screenShotSupportCallback);
        remoteManager.removeVoiceCallbacks(voiceCallback);
        if (screenShotView != null) {
            screenShotView.setScreenShotCallback(null);
        }
        if (powerOffView != null) {
            powerOffView.setPowerOffCallback(null);
        }
        // Releases the recognizer built in onStart, so a voice press after the next onStart uses a
        // fresh instance.
        recognizer.release();
    }

    /**
     * Sends an absolute volume when a device is connected and otherwise opens the connect dialog.
     * Either way it logs the remote_touch_volume event, with status normal or jumpToConnect.
     */
    private void sendVolume(int volume) {
        if (remoteManager.getConnectedDeviceInfo() == null) {
            Map<String, String> map = new HashMap<>();
            map.put("status", "jumpToConnect");
            MobclickAgent.onEvent(getActivity(), "remote_touch_volume", map);
            ConnectDialogActivity.openConnectDialog(0);
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("status", "normal");
            MobclickAgent.onEvent(getActivity(), "remote_touch_volume", map);
            remoteManager.setVolume(volume);
        }
    }

    /**
     * Looks up every view in the inflated layout, wires the click and touch handlers, and sets the
     * first-time guide and tips from stored preferences; it needs rootView, so onCreateView calls
     * it after inflating.
     */
    private void initViews() {
        dp50Px = ScreenUtils.dp2Px(getActivity(), 50);
        centerView = rootView.findViewById(R.id.remote_view_center);
        directionView = rootView.findViewById(R.id.remote_view_direction_iv);
        backView = rootView.findViewById(R.id.remote_view_back);
        settingsView = rootView.findViewById(R.id.remote_view_settings);
        homeView = rootView.findViewById(R.id.remote_view_home);
        powerOffButton = rootView.findViewById(R.id.remote_view_power_off);
        volumeDownView = rootView.findViewById(R.id.remote_view_volume_down);
        volumeUpView = rootView.findViewById(R.id.remote_view_volume_up);
        volumeMoreView = rootView.findViewById(R.id.remote_view_volume_more);
        // 遥控盘
        centerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrateIfEnabled();
                // Key codes are the ordinal of the ObbetiaKey enum value; sendKey logs the key and
                // then sends it.
                sendKey(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_CENTER.ordinal());
            }
        });
        // 返回
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrateIfEnabled();
                sendKey(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_BACK.ordinal());
                // Each button plays a ripple on its own overlay view, named by resource id.
                playClickAnim(R.id.remote_view_back_click_anim);
            }
        });
        // 设置
        settingsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrateIfEnabled();
                sendKey(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_MENU.ordinal());
                playClickAnim(R.id.remote_view_settings_click_anim);
            }
        });
        // 主页
        homeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrateIfEnabled();
                sendKey(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_HOME.ordinal());
                playClickAnim(R.id.remote_view_home_click_anim);
            }
        });
        // 电源
        powerOffButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrateIfEnabled();
                // Power off opens a panel rather than sending a key: the pad animates out,
                // powerOffView is shown when the center fade ends, and the panel's onHide animates
                // the pad back.
                animateModeOut(VIEW_MODE.POWER_OFF.ordinal());
                playClickAnim(R.id.remote_view_power_off_click_anim);
            }
        });
        // 更多
        volumeMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrateIfEnabled();
                animateModeOut(VIEW_MODE.MORE.ordinal());
                playClickAnim(R.id.remote_view_more_click_anim);
            }
        });
        // 关机弹窗
        powerOffView = (PowerOffView) rootView.findViewById(R.id.remote_view_power_off_view);
        powerOffView.setActivity(getActivity());
        // The callback is stored in powerOffCallback while it is set, so onStart can reattach it
        // after onStop has cleared it.
        powerOffView.setPowerOffCallback(powerOffCallback = new PowerOffView.PowerOffCallback() {
            @Override
            public void onHide() {
                // Reverses animateModeOut once the power-off panel hides itself.
                animateModeIn(VIEW_MODE.POWER_OFF.ordinal());
            }
        });
        // 截屏弹窗
        screenShotLayout = rootView.findViewById(R.id.remote_view_screen_shot_layout);
        screenShotIconView = rootView.findViewById(R.id.remote_view_screen_shot_iv);
        screenShotTextView = rootView.findViewById(R.id.remote_view_screen_shot_tv);
        screenShotView = rootView.findViewById(R.id.remote_view_screen_shot_view);
        // 更多弹窗
        remoteMoreView = rootView.findViewById(R.id.remote_view_more_view);
        remoteMoreView.setActivity(getActivity());
        // When the more panel hides, the pad slides back in, in the same way as the other panels.
        remoteMoreView.setRemoteMoreCallback(new RemoteMoreView.MoreHideCallback() {
            @Override
            public void onHide() {
                animateModeIn(VIEW_MODE.MORE.ordinal());
            }
        });
        // 遥控模式变化
        remoteMoreView.setOnModeSelectedCallback(new RemoteMoreView.ModeSelectedCallback() {
            @Override
            public void onModeSelected(int mode) {
                // The more panel reports 0 for the key pad and 1 for the touch pad;
                // switchTouchMode ignores any other value.
                switchTouchMode(mode);
            }
        });
        keyModeView = rootView.findViewById(R.id.remote_view_key_mode_view);
        // 触摸模式
        touchView = (RemoteTouchView) rootView.findViewById(R.id.remote_view_touch_mode_view);
        // 截屏
        final MediaPlayer screenShotSound = screenShotPlayer = MediaPlayer.create(getActivity(), R.raw.screen_shot);
        screenShotLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Screenshots need a device connection; a web-only connection is not enough here,
                // so without a device the connect dialog opens.
                if (remoteManager.getConnectedDeviceInfo() == null) {
                    ConnectDialogActivity.openConnectDialog(0);
                } else {
                    // Support comes from a stored preference that defaults to false, so until that
                    // flag is stored as true the button only shows the unsupported toast.
                    if (isScreenShotSupported()) {
                        screenShotSound.start();
                        Map<String, String> map = new HashMap<>();
                        // When the screenshot panel is hidden, animating out starts the capture
                        // once the center fade ends. When the panel is already open, the capture
                        // starts again straight away, which is logged as tryAgain.
                        if (screenShotView.getVisibility() == View.GONE) {
                            animateModeOut(VIEW_MODE.SCREEN_SHOT.ordinal());
                            map.put("status", "normal");
                        } else {
                            screenShotView.startScreenShot();
                            map.put("status", "tryAgain");
                        }
                        // The button stays disabled with an in-progress label until
                        // onScreenShotFinish turns it back on, so repeated taps cannot start
                        // overlapping captures.
                        screenShotLayout.setClickable(false);
                        screenShotIconView.setVisibility(View.GONE);
                        screenShotTextView.setText(getActivity().getResources().getString(R.string.screen_shot_ing));
                        screenShotTextView.setTextColor(getResources().getColor(R.color.c_5));
                        MobclickAgent.onEvent(getActivity(), "click_screen_shot", map);
                    } else {
                        ToastHelper.showGlobalShort("设备暂不支持截屏功能", true);
                    }
                }
            }
        });
        screenShotView.setActivity(getActivity());
        screenShotView.setScreenShotCallback(screenShotCallback = new ScreenShotView.ScreenShotCallback() {
            @Override
            public void goToPermissionPage() {
                // Only sets a flag; the save itself happens in onResume once the user is back from
                // the permission page.
                permissionReturned = true;
            }
            @Override
            public void onHide(boolean isSuccess) {
                // The pad always animates back in. The icon and label are reset only for a failed
                // shot, because onScreenShotFinish already restores them after a success.
                animateModeIn(VIEW_MODE.SCREEN_SHOT.ordinal());
                if (!isSuccess) {
                    screenShotIconView.setBackgroundResource(R.drawable.icon_screen_shot);
                    screenShotTextView.setText(getResources().getString(R.string.screen_shot));
                    screenShotTextView.setTextColor(getResources().getColor(R.color.c_3));
                }
            }
            @Override
            public void onScreenShotFinish(boolean isSuccess) {
                // The first successful shot after install clears the flag. Every successful shot
                // saves at once when the permission is already granted; otherwise it is requested.
                if (isSuccess) {
                    if (PreferenceHelper.getBoolean(BaseApplication.getContext(), "FIRST_SCREEN_SHOT", true)) {
                        Log.d(LOG_TAG, "onScreenShotFinish: 第一次安装检测权限");
                        PreferenceHelper.putBoolean(BaseApplication.getContext(), "FIRST_SCREEN_SHOT", false);
                    } else {
                        Log.d(LOG_TAG, "onScreenShotFinish: 第n次安装检测权限");
                    }
                    // The save runs at once if permission is held. Otherwise
                    // checkStoragePermission either asks the system, with the answer arriving in
                    // onRequestPermissionsResult, or shows the in-panel permission layout.
                    if (hasStoragePermission()) {
                        screenShotView.saveFileToStorage();
                    } else {
                        checkStoragePermission();
                    }
                }

                // Restores the button for success and failure alike. Any exception while doing so
                // is printed and dropped, so it cannot escape the callback.
                try {
                    screenShotLayout.setClickable(true);
                    screenShotIconView.setVisibility(View.VISIBLE);
                    screenShotIconView.setBackgroundResource(R.drawable.icon_screen_shot);
                    screenShotTextView.setText(getActivity().getResources().getString(R.string.screen_shot));
                    screenShotTextView.setTextColor(getResources().getColor(R.color.c_3));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            @Override
            public void onUmengShare(SHARE_MEDIA share_media, String path) {
                // An empty or null path shares nothing. Otherwise the file is decoded, optionally
                // watermarked and sent to the chosen share platform.
                if (!TextUtils.isEmpty(path)) {
                    Log.d(LOG_TAG, "onUmengShare: start compress");
                    Bitmap bmp = BitmapFactory.decodeFile(path);
                    // Watermarking is on unless the preference was set to false; when it is off, a
                    // null watermark is passed to createWatermarkedBitmap.
                    boolean hasWatermark = PreferenceHelper.getBoolean(getActivity(), "SCREENSHOT_WATERMARK", true);
                    Bitmap watermark = null;
                    if (hasWatermark) {
                        watermark = BitmapFactory.decodeResource(getResources(), R.drawable.bg_tvpi_watermark);
                    }
                    Bitmap newBmp = BitmapUtils.createWatermarkedBitmap(bmp, watermark);
                    // A second watermarked copy is made from the same source and scaled to a tenth
                    // of each side, so a 1920 by 1080 shot gives a 192 by 108 thumbnail.
                    Bitmap thumbBmp = BitmapUtils.createWatermarkedBitmap(bmp, watermark);
                    Bitmap thumb = BitmapUtils.getNewSizeBitmap(thumbBmp, thumbBmp.getWidth()/10, thumbBmp.getHeight()/10);
                    UMImage image = new UMImage(getActivity(), newBmp);//bitmap文件
                    image.setThumb(new UMImage(getActivity(), thumb));
                    Log.d(LOG_TAG, "onUmengShare: finish compress");
                    // The share sends a fixed text with the full image and its thumbnail;
                    // shareListener receives the outcome, and all its methods are empty.
                    new ShareAction(getActivity()).setPlatform(share_media)
                            .withText("hello")
                            .withMedia(image)
                            .setCallback(shareListener)
                            .share();
                }
            }
        });
        // 语音默认布局
        topLayout = rootView.findViewById(R.id.remote_view_top_layout);
        // The top, center and bottom layouts are the three areas that animateModeOut and
        // animateModeIn move when a panel opens or closes.
        centerLayout = rootView.findViewById(R.id.remote_view_center_layout);
        bottomLayout = rootView.findViewById(R.id.remote_view_bottom_layout);
        bottomKeyLayout = rootView.findViewById(R.id.remote_view_bottom_key_layout);
        bottomVoiceLayout = rootView.findViewById(R.id.remote_view_bottom_voice_layout);
        voiceView = (VoiceView) rootView.findViewById(R.id.remote_view_voice_view);
        voiceIconView = rootView.findViewById(R.id.remote_view_voice_iv);
        voiceTextView = rootView.findViewById(R.id.remote_view_voice_tv);
        // When the voice panel hides, the pad slides back in using the voice mode, which leaves
        // the bottom layout where it is.
        voiceView.setVoiceCallback(new VoiceView.VoiceHideCallback() {
            @Override
            public void onHide() {
                animateModeIn(VIEW_MODE.VOICE_REMOTE.ordinal());
            }
        });
        // Hold-to-talk: pressing starts recording and the voice UI, and lifting or cancelling
        // stops recording and restores the idle look. The listener returns true so that it keeps
        // receiving the rest of the gesture.
        bottomVoiceLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Voice works over either connection path, so the connect dialog opens
                        // only when there is neither a device connection nor a web connection.
                        if (remoteManager.getConnectedDeviceInfo() == null && !webRemoteManager.hasConnected()) {
                            ConnectDialogActivity.openConnectDialog(1);
                            Map<String, String> map = new HashMap<>();
                            map.put("status", "jumpConnect");
                            MobclickAgent.onEvent(getActivity(), "click_floating_voice", map);
                        } else {
                            vibrateIfEnabled();
                            startRecord();
                            startVoiceUi();
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    // stopRecord also runs after a press that opened the connect dialog or lacked
                    // permission; in that case recording is false, and stopRecord only tears down
                    // whatever path is connected.
                    case MotionEvent.ACTION_UP:
                        stopRecord();
                        showVoiceIdle();
                        break;
                    // Moves are consumed without action, so sliding off the button neither cancels
                    // nor restarts recording.
                    case MotionEvent.ACTION_MOVE:
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
        topExpandLayout = rootView.findViewById(R.id.remote_view_top_expand_layout);
        // Tapping the expand area above the pad closes the dialog.
        topExpandLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        teachLayout = rootView.findViewById(R.id.remote_view_teach_layout);
        // The guide opens the user manual page in the in-app web view and logs an open event.
        teachLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportGuideClick("open");
                Intent intent = new Intent(getActivity(), SimpleWebViewActivity.class);
                intent.putExtra("url", "https://tvapp.example/user_manual_and_feedback/usermanual?style=white");
                startActivity(intent);
            }
        });
        teachIconView = rootView.findViewById(R.id.remote_view_teach_iv);
        // Closing the guide is stored in a preference, so the check below keeps it hidden on every
        // later open.
        teachIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportGuideClick("close");
                teachLayout.setVisibility(View.GONE);
                PreferenceHelper.putBoolean(BaseApplication.getContext(), "has_close_teach", true);
            }
        });
        if (PreferenceHelper.getBoolean(BaseApplication.getContext(), "has_close_teach", false)) {
            teachLayout.setVisibility(View.GONE);
        } else {
            teachLayout.setVisibility(View.VISIBLE);
        }
        moreTipsView = rootView.findViewById(R.id.remote_more_tips_view);
        // The tips view animates in only while its stored counter is still 0; any other value
        // hides it.
        if (PreferenceHelper.getInt(BaseApplication.getContext(), RemoteMoreTipsView.tipsKey, 0) == 0) {
            moreTipsView.showAnim();
        } else {
            moreTipsView.setVisibility(View.GONE);
        }
    }

    /**
     * Plays the wave-out animation that ends the visible recording feedback.
     */
    private void stopVoiceWave() {
        voiceView.showWaveOutAnim();
    }

    /**
     * Does nothing unless the vibrate preference read in onStart was true.
     */
    private void vibrateIfEnabled() {
        if (vibrateEnabled) {
            ((Vibrator) getActivity().getSystemService(getActivity().VIBRATOR_SERVICE)).vibrate(VIBRATE_MS);
        }
    }

    /**
     * Acts only on Android M and later when the permission is missing. If the system will show a
     * rationale, it asks directly; otherwise the screenshot view shows its own permission layout,
     * from which the user can go to the settings page.
     */
    private void checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            boolean shouldProvideRationale =
                    shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (shouldProvideRationale) {
                requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
            } else {
                screenShotView.showPermissionLayout();
            }
        }
    }

    /**
     * Below Android M, permissions are granted at install, so this always returns true there; from
     * M on it checks the runtime grant.
     */
    private boolean hasStoragePermission() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Switches the bottom button to its pressed look and prompt, animates the pad out in voice
     * mode, restarts the wave, and hides the expand area and key row. showVoiceIdle undoes each of
     * these steps.
     */
    private void startVoiceUi() {
        bottomVoiceLayout.setBackgroundResource(R.color.b_5);
        voiceIconView.setBackgroundResource(R.drawable.icon_mic_selected);
        voiceTextView.setTextColor(getResources().getColor(R.color.c_6));
        voiceTextView.setText("松开结束");
        animateModeOut(VIEW_MODE.VOICE_REMOTE.ordinal());
        voiceView.setWaveStop(false);
        topExpandLayout.setVisibility(View.GONE);
        bottomKeyLayout.setVisibility(View.GONE);
    }

    // 在线识别
    private void startOnlineRecog() {
        // A LinkedHashMap keeps the parameters in the order they are added. The volume flag turns
        // on the onAsrVolume callbacks that drive the wave.
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        if (highDecoder) {
            params.put("decoder", 2);
        }
        params.put("accept-audio-volume", true);  // 开启音量回调功能
        // AutoCheck checks the same parameters in the background, and its handler only logs the
        // check's error message for that one message code. The check does not block or gate the
        // recognizer.start call that follows.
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
        }, highDecoder).checkAsr(params);
        // Starts online recognition; the final text is handled in recogListener.onAsrFinalResult.
        recognizer.start(params);
        recognizing = true;
    }

    private void startRecord() {
        Log.d(LOG_TAG, "startRecord: ");
        // Without the microphone permission nothing is recorded and no timer starts. Both branches
        // ask the hosting activity for the permission, and the second one also shows a toast
        // pointing to the phone settings.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale
                    (getActivity(), Manifest.permission.RECORD_AUDIO)) {
                ActivityCompat.requestPermissions(getActivity(), new String[] {Manifest.permission.RECORD_AUDIO}, recordRequestCode);
            } else {
                ToastHelper.showGlobalShort("录音权限被禁止，请前往手机设置中打开", false);
                ActivityCompat.requestPermissions(getActivity(), new String[] {Manifest.permission.RECORD_AUDIO}, recordRequestCode);
            }
        } else {
            // 开始录制并显示录制界面
            voiceView.post(new Runnable() {
                @Override
                public void run() {
                    voiceView.showWaveInAnim();
                }
            });
            // A device connection takes priority: the TV records through RemoteManager. Only with
            // a web connection alone does the phone run online recognition.
            if (remoteManager.getConnectedDeviceInfo() != null) {
                remoteManager.starRecord();
            } else if (webRemoteManager.hasConnected()) {
                startOnlineRecog();
            }
            // Set for both paths, so stopRecord stops the device recording and the wave even when
            // recording went through the web path.
            recording = true;
            // 计时
            recordSeconds = 0;
            // Starts the one-second ticks of recordTimerTask, which stops recording after the 30th
            // tick; stopRecord removes the task.
            handler.postDelayed(recordTimerTask, 1000);
            MobclickAgent.onEvent(getActivity(), "click_voice_record_count");
        }
    }

    /**
     * A Handler that holds the activity only through a WeakReference and handles no messages; it
     * is used only to post delayed runnables.
     */
    private static class ActivityHandler extends Handler {

        private final WeakReference<Activity> activityRef;

        public ActivityHandler(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
        }
    }

    /**
     * Stops the online recognizer and clears the recognizing flag.
     */
    private void stopRecognize() {
        Log.d(LOG_TAG, "停止识别：ASR_STOP");
        recognizer.stop();
        recognizing = false;
    }

    /**
     * Undoes startRecord for whichever path was used. When recording, it stops the device
     * recording and the wave. When a device is connected but recording was never set, for example
     * after a refused permission, it still sends a device stop. A web-only connection stops the
     * recognizer.
     */
    private void stopRecord() {
        if (recording) {
            remoteManager.stopRecord();
            stopVoiceWave();
        }
        if (remoteManager.getConnectedDeviceInfo() != null) {
            if (!recording) {
                remoteManager.stopRecord();
            }
        } else if (webRemoteManager.hasConnected()) {
            stopRecognize();
        }
        // Clearing the flag and removing the timer makes a second call harmless; the remove does
        // nothing if no timer is pending.
        recording = false;
        handler.removeCallbacks(recordTimerTask);
    }

    private void cancelVoiceRecord() {
        if (recording) {
            remoteManager.cancelRecord();
            stopVoiceWave();
        }
        recording = false;
        MobclickAgent.onEvent(getActivity(), "click_voice_record_cancel_count");
    }

    /**
     * 0 shows the key pad and 1 shows the touch pad. Any other value leaves both views as they
     * are.
     */
    private void switchTouchMode(int mode) {
        if (mode == 0) {
            keyModeView.setVisibility(View.VISIBLE);
            touchView.setVisibility(View.GONE);
        } else if (mode == 1) {
            keyModeView.setVisibility(View.GONE);
            touchView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The status records whether a device was connected. Each listed key code picks an event name,
     * and codes not listed are sent without an event.
     */
    private void reportKeyEvent(int keyCode) {
        Map<String, String> map = new HashMap<>();
        if (remoteManager.getConnectedDeviceInfo() == null) {
            map.put("status", "jumpToConnect");
        } else {
            map.put("status", "normal");
        }
        switch (keyCode) {
            // 关机事件
            case 0:
                MobclickAgent.onEvent(getActivity(), "click_remote_power_off", map);
                break;
            case 19:
                MobclickAgent.onEvent(getActivity(), "remote_click_center", map);
                break;
            case 21:
                MobclickAgent.onEvent(getActivity(), "remote_click_up", map);
                break;
            case 22:
                MobclickAgent.onEvent(getActivity(), "remote_click_down", map);
                break;
            case 23:
                MobclickAgent.onEvent(getActivity(), "remote_click_left", map);
                break;
            case 24:
                MobclickAgent.onEvent(getActivity(), "remote_click_right", map);
                break;
            case 25:
                MobclickAgent.onEvent(getActivity(), "click_remote_touch_back", map);
                break;
            case 26:
                MobclickAgent.onEvent(getActivity(), "click_remote_touch_setting", map);
                break;
            case 27:
                MobclickAgent.onEvent(getActivity(), "click_remote_touch_home", map);
                break;
            default:
                break;
        }
    }

    private void sendKey(int keyCode) {
        reportKeyEvent(keyCode);
        // The key is passed on whether or not a device is connected; handling that case is left to
        // RemoteManager.sendKeyCommand.
        remoteManager.sendKeyCommand(getActivity(), keyCode);
    }

    /**
     * getIntValue returning Integer.MIN_VALUE is treated as a missing field. Both that case and a
     * parse exception reset curTime to 0.
     */
    private void parseTimeInfo(String dataStr) {
        SRTDEData data =  new SRTDEData(dataStr);
        try {
            curTime = data.getIntValue("curTime");
            if (curTime == Integer.MIN_VALUE) {
                curTime = 0;
            }
        } catch (Exception e) {
            curTime = 0;
        }
    }

    /**
     * The three fields are parsed in separate try blocks, so a bad or missing field leaves the
     * others unaffected.
     */
    private void parseVolumeInfo(String dataStr) {
        SRTDEData data =  new SRTDEData(dataStr);
        try{
            int parsedVolume = data.getIntValue("volumeValue");
            // A missing volume, reported as Integer.MIN_VALUE, keeps the previous volumeValue
            // instead of resetting it to 0.
            if (parsedVolume != Integer.MIN_VALUE) {
                volumeValue = parsedVolume;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        // 静音
        try {
            // The parsed mute state is also passed to the more panel if it has been created.
            muted = data.getBooleanValue("isMute");
            if (remoteMoreView != null) {
                remoteMoreView.setMuteData(muted);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Seek条（播放进度）
        try {
            // Uses the same missing-value rule as curTime: Integer.MIN_VALUE or an exception gives
            // 0.
            totalTime = data.getIntValue("totalTime");
            if (totalTime == Integer.MIN_VALUE) {
                totalTime = 0;
            }
        } catch (Exception e) {
            totalTime = 0;
        }
    }

    // 滑动检测
    private void detectSwipe(float absMoveX, float absMoveY) {
        if (absMoveX > swipeThreshold || absMoveY > swipeThreshold) {
            if (absMoveX >= swipeThreshold && absMoveX > absMoveY) {
                changingPosition = true;
                swipeStartTime = seekFromTime = curTime;
            } else if (absMoveY >= swipeThreshold && absMoveY > absMoveX) {
                changingVolume = true;
                volumeStart = volumeValue;
            }
        }
    }

    private RemoteManager.DeviceConnectListener deviceConnectCallback = new RemoteManager.DeviceConnectListener() {
        @Override
        public void onDeviceConnectResult(Device d, int result) {
            // Only result 2 triggers work: the dialog asks again for play data and system
            // settings, so it fills in values from the newly connected device.
            if (result == 2) {
                // 设备连接成功
                sendTextCommand(SRTDEServicesCmdDef.SkyDEServiceInfoEnum.SKY_INFO_GET_PLAYDATA.toString());
                remoteManager.querySystemSettingInfo();
            }
        }

        @Override
        public void onDeviceActive(Device d, int result) {
        }

        @Override
        public void onDeviceInactive(Device d, int result) {
        }
    };

    /**
     * Sends each notification to a parser by key. Time data and play data are tested
     * independently, so a key can match only one of them.
     */
    private RemoteManager.DeviceInfoListener deviceInfoCallback = new RemoteManager.DeviceInfoListener() {
        @Override
        public void onReceiveNotifyInfo(String deviceIP, String infoKey, String infoContent) {
            if (SRTDEServicesCmdDef.SkyDEServiceInfoEnum.SKY_INFO_GET_TIMEDATA.toString().equals(infoKey)) {
                parseTimeInfo(infoContent);
            }
            if (SRTDEServicesCmdDef.SkyDEServiceInfoEnum.SKY_INFO_GET_PLAYDATA.toString().equals(infoKey)) {
                parseVolumeInfo(infoContent);
            } else if (SRTDEServicesCmdDef.SkyDEServiceInfoEnum.SKY_INFO_SYSTEM_SETTING.toString().equals(infoKey)) {
                // 系统设置信息在此不做处理
            }
        }
    };

    private void checkXiaoWeiInstalled() {
        Boolean v1 = PreferenceHelper.getBoolean(BaseApplication.getContext(),
                "XIAOWEI_AI_APP_STATUS_RESULT_V1", false);
        if(!v1){
            ToastHelper.showGlobalShort("电视未安装小维AI，请手动安装启动", true);
        }
    }

    /**
     * When the TV refuses audio recording, the refusal is logged as an analytics event and
     * recording is stopped with the usual teardown.
     */
    RemoteManager.AudioRecordRefusedListener audioRefusedCallback = new RemoteManager.AudioRecordRefusedListener() {
        @Override
        public void onAudioRecordRefused() {
            Log.e(LOG_TAG, "onAudioRecordRefused");
            if (RemoteDialogFragment2.this != null) {
                MobclickAgent.onEvent(RemoteDialogFragment2.this.getActivity(), "voice_refused_by_tv_count");
            }
            stopRecord();
        }
    };

    /**
     * A thin pass-through so play-data requests go through RemoteManager.
     */
    private void sendTextCommand(String command) {
        remoteManager.sendTextCommand(command);
    }

    RemoteManager.ScreenShotListener screenShotSupportCallback = new RemoteManager.ScreenShotListener() {
        @Override
        public void onScreenShotSupported() {
        }
    };

    /**
     * Logs the guide's open or close action as one analytics event.
     */
    private void reportGuideClick(String action) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        MobclickAgent.onEvent(BaseApplication.getContext(), "click_remote_first_guide", map);
    }

    /**
     * Reads the stored support flag; false is the default when nothing is stored.
     */
    private boolean isScreenShotSupported() {
        Boolean screenShotSupport = PreferenceHelper.getBoolean(BaseApplication.getContext(),
                "SCREEN_SHOT_APP_STATUS_RESULT", false);
        return screenShotSupport;
    }

    private void seekTo(int progress, boolean fromTouch) {
        if (remoteManager.getConnectedDeviceInfo() == null) {
            Map<String, String> map = new HashMap<>();
            map.put("status", "jumpToConnect");
            MobclickAgent.onEvent(getActivity(), "remote_touch_progress", map);
            ConnectDialogActivity.openConnectDialog(0);
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("status", "normal");
            MobclickAgent.onEvent(getActivity(), "remote_touch_progress", map);
            remoteManager.seekTo(progress, fromTouch);
        }
    }

    /**
     * Device recording volume comes in raw and is divided by 50 for the wave, so 250 gives level
     * 5. The null check covers a callback that arrives before the views exist.
     */
    private RemoteManager.VolumeListener voiceCallback = new RemoteManager.VolumeListener() {
        @Override
        public void onVolume(int volume) {
            Log.d(LOG_TAG, "jdoe onVolume: " + volume);
            if (voiceView != null) {
                voiceView.setVolume(volume/50);
            }
        }
    };

    // 语音识别回调
    private IRecogListener recogListener = new IRecogListener() {
        @Override
        public void onAsrAudio(byte[] data, int offset, int length) {
            Log.d(LOG_TAG, "onAsrAudio: ");
        }

        @Override
        public void onAsrBegin() {
            Log.d(LOG_TAG, "onAsrBegin: ");
        }

        @Override
        public void onAsrEnd() {
            Log.d(LOG_TAG, "onAsrEnd: ");
        }

        @Override
        public void onAsrExit() {
            Log.d(LOG_TAG, "onAsrExit: ");
        }

        // The first recognition candidate is pushed to the TV through WebRemoteManager, and then
        // recording and the timer are stopped as if the user had released the button.
        @Override
        public void onAsrFinalResult(String[] results, RecogResult recogResult) {
            Log.d(LOG_TAG, "onAsrFinalResult: " + results[0]);
            webRemoteManager.pushText(results[0]);
            stopRecord();
        }

        @Override
        public void onAsrFinish(RecogResult recogResult) {
            Log.d(LOG_TAG, "onAsrFinish: " + recogResult.getOrigalResult());
        }

        @Override
        public void onAsrFinishError(int errorCode, int subErrorCode, String description, RecogResult recogResult) {
            Log.d(LOG_TAG, "onAsrFinishError: ");
        }

        @Override
        public void onAsrLongFinish() {
            Log.d(LOG_TAG, "onAsrLongFinish: ");
        }

        @Override
        public void onAsrOnlineNluResult(String nluResult) {
            Log.d(LOG_TAG, "onAsrOnlineNluResult: " + nluResult);
        }

        @Override
        public void onAsrPartialResult(String[] results, RecogResult recogResult) {
            Log.d(LOG_TAG, "onAsrPartialResult: " + results[0]);
        }

        @Override
        public void onAsrReady() {
            Log.d(LOG_TAG, "onAsrReady: ");
        }

        // Online recognition uses a smaller divisor than the device path: a volume of 50 gives
        // wave level 5.
        @Override
        public void onAsrVolume(int volumePercent, int volume) {
            Log.d(LOG_TAG, "onAsrVolume: " + volume);
            voiceView.setVolume(volume / 10);
        }

        @Override
        public void onOfflineLoaded() {
            Log.d(LOG_TAG, "onOfflineLoaded: ");
        }

        @Override
        public void onOfflineUnLoaded() {
            Log.d(LOG_TAG, "onOfflineUnLoaded: ");
        }
    };

    /**
     * Opening a panel moves the top layout up 70dp and the bottom layout down 125dp over 200ms,
     * and fades and shrinks the center to 80% over 100ms. The panel for the given mode is shown or
     * started only when that center animation ends. In voice mode the bottom layout is not moved.
     */
    private void animateModeOut(final int viewMode) {
        float topOffsetY = ScreenUtils.dp2Px(getActivity(), -70);
        ObjectAnimator objAniTop = ObjectAnimator.ofFloat(topLayout, "translationY", 0, topOffsetY).setDuration(200);
        objAniTop.start();
        if (viewMode != VIEW_MODE.VOICE_REMOTE.ordinal()) {
            float bottomOffsetY = ScreenUtils.dp2Px(getActivity(), 125);
            ObjectAnimator objAniBottom = ObjectAnimator.ofFloat(bottomLayout, "translationY", 0, bottomOffsetY).setDuration(200);
            objAniBottom.start();
        }
        PropertyValuesHolder pvh_a = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
        PropertyValuesHolder pvh_sx = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.8f);
        PropertyValuesHolder pvh_sy = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.8f);
        ObjectAnimator objAniCenter = ObjectAnimator.ofPropertyValuesHolder(centerLayout, pvh_a, pvh_sx, pvh_sy).setDuration(100);
        objAniCenter.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Each mode matches one branch by ordinal. An unknown value still runs the
                // animation but opens no panel.
                if (viewMode == VIEW_MODE.POWER_OFF.ordinal()) {
                    powerOffView.show();
                } else if (viewMode == VIEW_MODE.SCREEN_SHOT.ordinal()) {
                    screenShotView.startScreenShot();
                } else if (viewMode == VIEW_MODE.MORE.ordinal()) {
                    remoteMoreView.show();
                } else if (viewMode == VIEW_MODE.VOICE_REMOTE.ordinal()) {
                    voiceView.show();
                }
            }
        });
        objAniCenter.start();
    }

    /**
     * Runs the same animations as animateModeOut in reverse, from the offset values back to 0 and
     * from faded and shrunk back to full size. Nothing is triggered when they end.
     */
    private void animateModeIn(int viewMode) {
        float topOffsetY = ScreenUtils.dp2Px(getActivity(), -70);
        ObjectAnimator objAniTop = ObjectAnimator.ofFloat(topLayout, "translationY", topOffsetY, 0).setDuration(200);
        objAniTop.start();
        if (viewMode != VIEW_MODE.VOICE_REMOTE.ordinal()) {
            float bottomOffsetY = ScreenUtils.dp2Px(getActivity(), 125);
            ObjectAnimator objAniBottom = ObjectAnimator.ofFloat(bottomLayout, "translationY", bottomOffsetY, 0).setDuration(200);
            objAniBottom.start();
        }
        PropertyValuesHolder pvh_a = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        PropertyValuesHolder pvh_sx = PropertyValuesHolder.ofFloat("scaleX", 0.8f, 1f);
        PropertyValuesHolder pvh_sy = PropertyValuesHolder.ofFloat("scaleY", 0.8f, 1f);
        ObjectAnimator objAniCenter = ObjectAnimator.ofPropertyValuesHolder(centerLayout, pvh_a, pvh_sx, pvh_sy).setDuration(100);
        objAniCenter.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        objAniCenter.start();
    }

    /**
     * The two diagonals of the direction view split it into four triangles: the ratio test
     * compares against the main diagonal and the sum test against the anti-diagonal. On a 300 by
     * 300 view, a touch at (150, 30) gives 30/150 = 0.2, below 1, and 30 + 150 = 180, below 300,
     * so it is up. A touch at (270, 150) gives 0.56 and 420, which is right.
     */
    private void handleDirectionMove(float moveX, float moveY) {
        int viewWidth = directionView.getWidth();
        int viewHeight = directionView.getHeight();
        // 遥控方向埋点
        HashMap<String, String> reportMap = new HashMap<>();
        if (moveY / moveX < viewHeight / viewWidth
                && moveY + viewHeight * moveX / viewWidth < viewHeight) {
            // 方向-上
            directionView.setBackgroundResource(R.drawable.bg_remote_direction_up);
            // The first key is sent at once and then repeats through sendKeyTask until the touch
            // listener removes the task on up or cancel.
            sendKeyTask.startSendKey(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_UP.ordinal());
            reportMap.put("direct", "onMoveUp");
        } else if (moveY / moveX > viewHeight / viewWidth
                && moveY + viewHeight * moveX / viewWidth > viewHeight) {
            // 方向-下
            directionView.setBackgroundResource(R.drawable.bg_remote_direction_down);
            sendKeyTask.startSendKey(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_DOWN.ordinal());
            reportMap.put("direct", "onMoveBottom");
        } else if (moveY / moveX > viewHeight / viewWidth
                && moveY + viewHeight * moveX / viewWidth < viewHeight) {
            // 方向-左
            directionView.setBackgroundResource(R.drawable.bg_remote_direction_left);
            sendKeyTask.startSendKey(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_LEFT.ordinal());
            reportMap.put("direct", "onMoveLeft");
        } else if (moveY / moveX < viewHeight / viewWidth
                && moveY + viewHeight * moveX / viewWidth > viewHeight) {
            // 方向-右
            directionView.setBackgroundResource(R.drawable.bg_remote_direction_right);
            sendKeyTask.startSendKey(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_RIGHT.ordinal());
            reportMap.put("direct", "onMoveRight");
        }
        // The event is logged even when the touch lies exactly on a diagonal and no branch
        // matched; in that case the map is empty.
        MobclickAgent.onEvent(getActivity(), "click_remote_touch_direct", reportMap);
    }

    private void handleDirectionClick(View view, MotionEvent event) {
        if (view.getId() == R.id.remote_view_direction_iv) {
            int viewWidth = directionView.getWidth();
            int viewHeight = directionView.getHeight();
            float x = event.getX();
            float y = event.getY();
            if (y / x < viewHeight / viewWidth
                    && y + viewHeight * x / viewWidth < viewHeight) {
                // 方向-上
                updateDirectionIcon(OPTIONS.KEY_UP);
                sendKey(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_UP.ordinal());
            } else if (y / x > viewHeight / viewWidth
                    && y + viewHeight * x / viewWidth > viewHeight) {
                // 方向-下
                updateDirectionIcon(OPTIONS.KEY_DOWN);
                sendKey(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_DOWN.ordinal());
                HashMap<String, String> reportMap = new HashMap<>();
                reportMap.put("direct", "onMoveBottom");
                MobclickAgent.onEvent(getActivity(), "click_remote_touch_direct", reportMap);
            } else if (y / x > viewHeight / viewWidth
                    && y + viewHeight * x / viewWidth < viewHeight) {
                // 方向-左
                updateDirectionIcon(OPTIONS.KEY_LEFT);
                sendKey(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_LEFT.ordinal());
                HashMap<String, String> reportMap = new HashMap<>();
                reportMap.put("direct", "onMoveLeft");
                MobclickAgent.onEvent(getActivity(), "click_remote_touch_direct", reportMap);
            } else if (y / x < viewHeight / viewWidth
                    && y + viewHeight * x / viewWidth > viewHeight) {
                // 方向-右
                updateDirectionIcon(OPTIONS.KEY_RIGHT);
                sendKey(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_RIGHT.ordinal());
                HashMap<String, String> reportMap = new HashMap<>();
                reportMap.put("direct", "onMoveRight");
                MobclickAgent.onEvent(getActivity(), "click_remote_touch_direct", reportMap);
            }
        } else if (view.getId() == R.id.remote_view_center) {
            // 中间
            sendKey(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_CENTER.ordinal());
            AnimUtils.animateRawManuallyFromXML(R.drawable.key_center_anim, centerView, null, null);
        }
    }

    private void updateDirectionIcon(OPTIONS option) {
        int refId = 0;
        switch (option) {
            case KEY_UP:
                refId = R.drawable.bg_remote_direction_up;
                break;
            case KEY_DOWN:
                refId = R.drawable.bg_remote_direction_down;
                break;
            case KEY_LEFT:
                refId = R.drawable.bg_remote_direction_left;
                break;
            case KEY_RIGHT:
                refId = R.drawable.bg_remote_direction_right;
                break;
        }
        directionView.setBackgroundResource(refId);
        ObjectAnimator.ofFloat(directionView, "alpha", 0f, 1f, 0f).setDuration(200).start();
    }

    /**
     * This handler runs the key-repeat and record-timer runnables; removeCallbacks on it is how
     * both are stopped.
     */
    private final ActivityHandler handler = new ActivityHandler(getActivity());

    private void onDragMove(float moveX, float moveY) {
    }

    private void recordTouchDown(float moveX, float moveY) {
        touchDownX = moveX;
        touchDownY = moveY;
        changingPosition = false;
        changingVolume = false;
    }

    /**
     * Restores everything startVoiceUi changed: the idle background, icon, color and prompt, the
     * hidden voice panel with its wave stopped, and the expand area and key row shown again.
     */
    private void showVoiceIdle() {
        bottomVoiceLayout.setBackgroundResource(R.color.transparent);
        voiceIconView.setBackgroundResource(R.drawable.icon_mic);
        voiceTextView.setTextColor(getResources().getColor(R.color.c_1));
        voiceTextView.setText("按住说话");
        voiceView.hide();
        voiceView.setWaveStop(true);
        topExpandLayout.setVisibility(View.VISIBLE);
        bottomKeyLayout.setVisibility(View.VISIBLE);
    }

    private void onTouchUp(View view, MotionEvent event) {
        if (changingPosition) {
            Log.d(LOG_TAG, "touchUp: mChangePosition");
            seekTo(seekProgress, true);
            seekFromTime = -1;
        } else if (changingVolume) {
            Log.d(LOG_TAG, "touchUp: mChangeVolume");
            sendVolume(currentVolume);
            volumeStart = currentVolume;
        } else {
            handleDirectionClick(view, event);
        }

    }

    // RemoteTouchView
    private RemoteTouchView.RemoteCtrlCallback remoteTouchCallback = new RemoteTouchView.RemoteCtrlCallback() {
        // Callbacks from the touch-pad view: a tap sends the center key, and each swipe direction
        // starts a repeating key that onActionUp stops.
        @Override
        public void onConfirm() {
            vibrateIfEnabled();
            sendKey(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_CENTER.ordinal());
        }
        @Override
        public void onMoveLeft() {
            vibrateIfEnabled();
            sendKeyTask.startSendKey(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_LEFT.ordinal());
        }
        @Override
        public void onMoveRight() {
            vibrateIfEnabled();
            sendKeyTask.startSendKey(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_RIGHT.ordinal());
        }
        @Override
        public void onMoveTop() {
            vibrateIfEnabled();
            sendKeyTask.startSendKey(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_UP.ordinal());
        }
        @Override
        public void onMoveBottom() {
            vibrateIfEnabled();
            sendKeyTask.startSendKey(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_DOWN.ordinal());
        }
        // Without any connection the first touch opens the connect dialog and detaches the
        // callbacks, so the rest of the gesture sends nothing; onResume reattaches them.
        @Override
        public void onActionDown() {
            if (remoteManager.getConnectedDeviceInfo() == null && !webRemoteManager.hasConnected()) {
                ConnectDialogActivity.openConnectDialog(0);
                setTouchListeners(false);
            }
        }
        @Override
        public void onActionUp() {
            // Stops key repeat and the swipe animation when the finger lifts.
            handler.removeCallbacks(sendKeyTask);
            touchView.swipeAnimStop();
        }
    };

    // 遥控盘
    private View.OnTouchListener directionTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A touch without any connection opens the connect dialog and removes all touch
            // listeners, so the rest of the gesture is dropped; onResume attaches them again.
            if (remoteManager.getConnectedDeviceInfo() == null && !webRemoteManager.hasConnected()) {
                ConnectDialogActivity.openConnectDialog(0);
                setTouchListeners(false);
                return true;
            }
            float moveX = event.getX();
            float moveY = event.getY();
            switch (event.getAction()) {
                // The direction is chosen once, at touch-down. Moving the finger afterwards does
                // not change the repeating key.
                case MotionEvent.ACTION_DOWN:
                    vibrateIfEnabled();
                    handleDirectionMove(moveX, moveY);
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // On up or cancel the neutral background comes back and key repeat stops.
                    directionView.setBackgroundResource(R.drawable.bg_remote_direction);
                    handler.removeCallbacks(sendKeyTask);
                    break;
                default:
                    return false;
            }
            return true;
        }
    };

    // 触摸
    private View.OnTouchListener swipeTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (remoteManager.getConnectedDeviceInfo() == null) {
                ConnectDialogActivity.openConnectDialog(0);
                setTouchListeners(false);
                return true;
            }
            float moveX = motionEvent.getX();
            float moveY = motionEvent.getY();
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    recordTouchDown(moveX, moveY);
                    break;
                case MotionEvent.ACTION_MOVE:
                    float deltaX = moveX - touchDownX;
                    float deltaY = moveY - touchDownY;
                    float absDeltaX = Math.abs(deltaX);
                    float absDeltaY = Math.abs(deltaY);
                    if (!changingPosition && !changingVolume) {
                        detectSwipe(absDeltaX, absDeltaY);
                    }
                    onDragMove(deltaX, deltaY);
                    break;
                case MotionEvent.ACTION_UP:
                    onTouchUp(view, motionEvent);
                    break;
                default:
                    return false;
            }
            return true;
        }
    };

    /**
     * true attaches the direction, volume and touch-pad handlers, and false detaches them all. The
     * null checks allow calls before initViews has found the views.
     */
    private void setTouchListeners(boolean addOrRemove) {
        if (addOrRemove) {
            if (directionView != null) {
                directionView.setOnTouchListener(directionTouchListener);
            }
            if (volumeDownView != null) {
                volumeDownView.setOnTouchListener(volumeTouchListener);
            }
            if (volumeUpView != null) {
                volumeUpView.setOnTouchListener(volumeTouchListener);
            }
            if (touchView != null) {
                touchView.setRemoteCtrlCallback(remoteTouchCallback);
            }
        } else {
            if (directionView != null) {
                directionView.setOnTouchListener(null);
            }
            if (volumeDownView != null) {
                volumeDownView.setOnTouchListener(null);
            }
            if (volumeUpView != null) {
                volumeUpView.setOnTouchListener(null);
            }
            if (touchView != null) {
                touchView.setRemoteCtrlCallback(null);
            }
        }
    }

    /**
     * Shows the overlay with the given id and fades it out while scaling it to 150% over 200ms.
     */
    private void playClickAnim(int resId) {
        final View animView = rootView.findViewById(resId);
        animView.setVisibility(View.VISIBLE);
        PropertyValuesHolder pvh_a = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
        PropertyValuesHolder pvh_sx = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.5f);
        PropertyValuesHolder pvh_sy = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.5f);
        ObjectAnimator oa = ObjectAnimator.ofPropertyValuesHolder(animView, pvh_a, pvh_sx, pvh_sy).setDuration(200);
        oa.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        oa.start();
    }

    /**
     * One shared task repeats the last key started: startSendKey sends at once and schedules run
     * 500ms later, and run then resends every 150ms. A 1-second hold therefore sends at 0, 500,
     * 650, 800 and 950ms, until the handler removes the task.
     */
    private class SendKeyTask implements Runnable {
        private int keyCode = -1;
        @Override
        public void run() {
            Log.d(LOG_TAG, "sendKeyRunnable: " + keyCode);
            sendKey(keyCode);
            // The task posts itself again on each run, so only handler.removeCallbacks on up or
            // cancel ends the repeat.
            handler.postDelayed(this, 150);
        }
        public void startSendKey(int keyCode) {
            Log.d(LOG_TAG, "startSendKey: " + keyCode);
            this.keyCode = keyCode;
            sendKey(keyCode);
            handler.postDelayed(this, 500);
        }
    }

    private SendKeyTask sendKeyTask = new SendKeyTask();

    /**
     * Counts elapsed seconds of recording: each tick adds one, and the 30th tick calls stopRecord
     * instead of posting again, which caps a recording at about 30 seconds.
     */
    private Runnable recordTimerTask = new Runnable() {

        @Override
        public void run() {
            recordSeconds++;
            if (recordSeconds == 30) {
                stopRecord();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };
    /**
     * Reset to 0 by startRecord and advanced by recordTimerTask.
     */
    private int recordSeconds;
    /**
     * Set in onStart; used to check the web connection and to push recognized text.
     */
    private WebRemoteManager webRemoteManager;

    // 触摸模式音量按钮
    private View.OnTouchListener volumeTouchListener = new View.OnTouchListener() {
        // Shared by the volume-down and volume-up views, which are told apart by view id. With no
        // connection, the touch opens the connect dialog and detaches the listeners, like the
        // direction pad does.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (remoteManager.getConnectedDeviceInfo() == null && !webRemoteManager.hasConnected()) {
                ConnectDialogActivity.openConnectDialog(0);
                setTouchListeners(false);
                return true;
            }
            switch (event.getAction()) {
                // Touch-down marks the view selected and starts a repeating volume key through
                // sendKeyTask, so holding keeps changing the volume.
                case MotionEvent.ACTION_DOWN:
                    vibrateIfEnabled();
                    if (v.getId() == R.id.remote_view_volume_down) {
                        volumeDownView.setSelected(true);
                        sendKeyTask.startSendKey(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_VOLUME_DOWN.ordinal());
                    } else if (v.getId() == R.id.remote_view_volume_up) {
                        volumeUpView.setSelected(true);
                        sendKeyTask.startSendKey(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_VOLUME_UP.ordinal());
                    }
                    return true;
                case MotionEvent.ACTION_MOVE:

                    break;
                // On release or cancel the view is deselected, its ripple plays and key repeat
                // stops.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (v.getId() == R.id.remote_view_volume_down) {
                        volumeDownView.setSelected(false);
                        playClickAnim(R.id.remote_view_volume_down_click_anim);
                    } else if (v.getId() == R.id.remote_view_volume_up) {
                        volumeUpView.setSelected(false);
                        playClickAnim(R.id.remote_view_volume_up_click_anim);
                    }
                    handler.removeCallbacks(sendKeyTask);
                    return true;
            }
            // Moves and other actions fall through to false; only down, up and cancel return true.
            return false;
        }
    };

    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
        }
    };


    private enum OPTIONS {
        KEY_UP,
        KEY_DOWN,
        KEY_LEFT,
        KEY_RIGHT
    }

    /**
     * Passed around as ordinals. animateModeOut and animateModeIn compare only against these same
     * ordinals, so only the matching of values matters, not their order.
     */
    private enum VIEW_MODE {
        POWER_OFF,
        SCREEN_SHOT,
        MORE,
        VOICE_REMOTE
    }

}
