/*
 * Runs the TV remote screen. It wires the key pad, the touch pad, the volume keys, the
 * hold-to-talk button and the screenshot button, and sends each press as a key ordinal through the
 * voice remote manager, logging an analytics event for most presses. Connection state comes from
 * three singletons: the remote manager, the DLNA controller and the web remote manager. Listeners
 * are registered on them in onCreate and removed in onDestroy. Side panels open through
 * hideModePanel and close through their onHide callbacks into showModePanel. Key repeat and the
 * voice time cap share one handler, and status replies from the TV refresh the cached volume, mute
 * and play-time fields.
 */
package com.selsarix.tvpi.home;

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
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.selsarix.tvpi.base.DialogActivity;
import com.selsarix.tvpi.voice.VoiceManager;
import com.selsarix.tvpi.data.device.Source;
import com.selsarix.tvpi.library.base.BaseApplication;
import com.selsarix.tvpi.library.permission.PermissionExtKt;
import com.selsarix.videocall.rtm.util.PreferenceHelper;
import com.selsarix.tvpi.library.utils.ScreenUtils;
import com.selsarix.tvpi.library.utils.ToastHelper;
import com.selsarix.tvpi.module.remote.ConnectDialogActivity;
import com.selsarix.tvpi.module.remote.RemoteManager;
import com.selsarix.tvpi.module.remote.VoiceRemoteManager;
import com.selsarix.tvpi.module.remote.WebRemoteManager;
import com.selsarix.tvpi.module.remote.widget.PowerOffView;
import com.selsarix.tvpi.module.remote.widget.RemoteMoreTipsView;
import com.selsarix.tvpi.module.remote.widget.RemoteMoreView;
import com.selsarix.tvpi.module.remote.widget.RemoteTouchView;
import com.selsarix.tvpi.module.remote.widget.ScreenShotView;
import com.selsarix.tvpi.module.remote.widget.VoiceView;
import com.selsarix.tvpi.utils.AnimUtils;
import com.selsarix.tvpi.utils.BitmapUtils;
import com.selsarix.tvpi.views.webview.SimpleWebViewActivity;
import com.pelvalix.mirror.dlna.bean.DeviceInfo;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import app.dlna.callback.DeviceCallbacks;
import app.dlna.impl.DeviceControllerManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The anonymous listeners declared above the field block can use those fields because their bodies
 * only run when events fire, after onCreate has filled the fields in.
 */
public class RemoteDialogActivity extends DialogActivity {

    /**
     * Serves as the log tag and as the page name passed to the analytics page start and end calls
     * in onResume and onPause, so renaming the class also renames the reported page.
     */
    private static final String TAG = RemoteDialogActivity.class.getSimpleName();
    /**
     * Tag that dismissDialog looks up in the fragment manager. It holds the same simple class name
     * as TAG.
     */
    public static final String DIALOG_TAG = RemoteDialogActivity.class.getSimpleName();
    /**
     * Length in milliseconds of the center panel fade and scale in hideModePanel and
     * showModePanel. animateClickFeedback doubles it to 200 ms.
     */
    private static final long ANIM_DURATION = 100L;
    /**
     * Passed to requestPermissions and compared in onRequestPermissionsResult. The two must match,
     * or a granted storage permission never triggers the save.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    private static final String SERIALIZE_KEY = "COMMON_DIALOG_SERIALIZE_KEY";

    // 语音
    private VoiceRemoteManager voiceManager;
    /**
     * DLNA controller singleton. Its connected device decides whether inputs are loaded at startup
     * and which TV IP and ID the fallback voice path records against.
     */
    private DeviceControllerManager dlnaManager;
    /**
     * Filled by loadSources. It is created only when a DLNA device is connected during onCreate,
     * and otherwise stays null.
     */
    private List<Source> sources;
    /**
     * Built in onCreate with asrListener and released in onDestroy. startAsrRecognition and
     * stopAsrRecognition start and stop it with the parameter map.
     */
    private MyRecognizer speechRecognizer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static flag that stays true from here until onDestroy sets it back to false.
        isShowing = true;
        // Views must exist before switchKeyMode runs, because it toggles keyModeView and
        // touchView, which initViews looks up.
        initViews();
        // Saved mode, 0 when never stored. switchKeyMode shows the key pad for 0 and the touch pad
        // for 1.
        int defaultMode = PreferenceHelper.getInt(BaseApplication.getContext(), RemoteMoreView.modeKey,
                0);
        switchKeyMode(defaultMode);

        // Assigned after initViews. The click handlers created there only read deviceManager when
        // a view is pressed, and by then this line has already run.
        deviceManager = RemoteManager.getInstance(BaseApplication.getContext());
        // Each listener registered here and on voiceManager below has a matching removal in
        // onDestroy. The managers are process-wide singletons that would otherwise keep calling
        // this activity.
        deviceManager.addDeviceInfoCallbacks(deviceInfoCallback);
        deviceManager.addDeviceConnectCallback(deviceConnectCallback);
        deviceManager.addAudioRecordRefusedCallback(audioRecordRefusedCallback);
        deviceManager.addScreenShotSupportCallbacks(screenShotSupportCallback);
        // Requests play data at once. The reply reaches deviceInfoCallback, and parseStatusData
        // stores volumeValue, muted and totalTime from it.
        sendSkyCommand(SRTDEServicesCmdDef.SkyDEServiceInfoEnum.SKY_INFO_GET_PLAYDATA.toString
            ());

        webRemoteManager = WebRemoteManager.getInstance(BaseApplication.getContext());
        voiceManager = VoiceRemoteManager.getInstance();
        // voiceCallback passes the recording level to the wave view while Wi-Fi voice records.
        voiceManager.addVoiceCallbacks(voiceCallback);
        dlnaManager = DeviceControllerManager.getInstance();
        // 语音识别相关
        speechRecognizer = new MyRecognizer(RemoteDialogActivity.this, asrListener);

        // Defaults to true when the preference was never written. It is read again each time the
        // more panel closes.
        vibrateEnabled = PreferenceHelper.getBoolean(RemoteDialogActivity.this, "vibrate", true);

        // Inputs are fetched only if a DLNA device is already connected when the screen is
        // created. A connection made later does not reach this call.
        if (dlnaManager.getConnectDevice() != null) {
            sources = new ArrayList<>();
            loadSources();
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the registrations from onCreate and clears the panel callbacks, so the singletons
        // and views no longer call into a destroyed activity.
        super.onDestroy();
        isShowing = false;
        deviceManager.removeDeviceInfoCallbacks(deviceInfoCallback);
        deviceManager.removeDeviceConnectCallback(deviceConnectCallback);
        deviceManager.removeAudioRecordRefusedCallback(audioRecordRefusedCallback);
        deviceManager.removeScreenShotSupportCallbacks(screenShotSupportCallback);
        voiceManager.removeVoiceCallbacks(voiceCallback);
        if (screenShotView != null) {
            screenShotView.setScreenShotCallback(null);
        }
        if (powerOffPanel != null) {
            powerOffPanel.setPowerOffCallback(null);
        }
        // The recognizer and the shutter sound hold player and audio resources. MediaPlayer.create
        // returns null when it cannot build the player, so only the player gets a null check.
        speechRecognizer.release();
        if (screenShotSound != null) {
            screenShotSound.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the analytics page opened in onResume under the same TAG.
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[]
        grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Walks the permission and result arrays in step. The pending shot is saved only when
        // WRITE_EXTERNAL_STORAGE appears and is granted, so a denial does nothing here.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                        grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "onRequestPermissionsResult: 获取权限成功 保存到SD Card");
                    screenShotView.saveFileToStorage();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reattaches the pad, volume and touch handlers on every resume. A touch made while
        // disconnected detaches them after opening the connect dialog.
        setRemoteListeners(true);
        MobclickAgent.onPageStart(TAG);
        // permissionPending is set when the screenshot view sent the user off to grant storage. If
        // the grant now holds, the pending shot is saved and the hint is hidden.
        if (permissionPending && hasStoragePermission()) {
            screenShotView.saveFileToStorage();
            screenShotView.hidePermissionLayout();
        }
        if (moreView != null) {
            // Brings the rotate switch in the more panel up to date each time the screen returns.
            moreView.updateRotateSwitchState();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 调整音量
     */
    private void adjustVolume(int volumeValue) {

        // With no connected device, the request only logs a jumpToConnect event and opens the
        // connect dialog, and no volume is sent. Otherwise a normal event is logged before
        // setVolume.
        if (deviceManager.getConnectedDeviceInfo() == null) {
            // 手机没有连接上电视
            HashMap<String, String> map = new HashMap<>();
            map.put("status", "jumpToConnect");
            MobclickAgent.onEvent(this, "remote_touch_volume", map);
            ConnectDialogActivity.openConnectDialog(0);
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("status", "normal");
        MobclickAgent.onEvent(this, "remote_touch_volume", map);

        deviceManager.setVolume(volumeValue);
    }

    /**
     * 显示主面板
     *
     * @param fromMode
     */
    private void showModePanel(int fromMode) {
        // Reverses hideModePanel. The top bar slides back from 70 dp above and the bottom bar from
        // 125 dp below, both over 200 ms. The center panel fades in while growing from 80 percent
        // to full size.
        ObjectAnimator.ofFloat(topLayout, "translationY", new float[]{ScreenUtils.dp2Px(this,
            -70), 0})
            .setDuration(200)
            .start();

        // hideModePanel does not move the bottom bar for voice mode, so it is not moved back here
        // either. The two methods must use the same test or the bar ends up offset.
        if (fromMode != VIEW_MODE.VOICE_REMOTE.ordinal()) {
            ObjectAnimator.ofFloat(bottomLayout, "translationY", new float[]{ScreenUtils.dp2Px
                (this, 125), 0})
                .setDuration(200)
                .start();
        }

        PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 0, 1);
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", 0.8f, 1f);
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", 0.8f, 1f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(centerLayout, pvhAlpha,
            pvhScaleX, pvhScaleY).setDuration(ANIM_DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        animator.start();
    }

    private void initViews() {
        // Inflated with no parent and then added to the container inherited from DialogActivity.
        // Every view below is found inside this root.
        rootView = LayoutInflater.from(this).inflate(R.layout.remote_dialog_layout2, null);
        container.addView(rootView);

        // 50 dp converted to pixels for the current screen density.
        keyButtonSize = ScreenUtils.dp2Px(this, 50);

        centerView = rootView.findViewById(R.id.remote_view_center);
        directionView = rootView.findViewById(R.id.remote_view_direction_iv);
        backView = rootView.findViewById(R.id.remote_view_back);
        settingsView = rootView.findViewById(R.id.remote_view_settings);
        homeView = rootView.findViewById(R.id.remote_view_home);
        powerOffButton = rootView.findViewById(R.id.remote_view_power_off);
        volumeDownView = rootView.findViewById(R.id.remote_view_volume_down);
        volumeUpView = rootView.findViewById(R.id.remote_view_volume_up);
        volumeMoreView = rootView.findViewById(R.id.remote_view_volume_more);

        // Plain clicks send a single key. Keys that repeat while held are driven by the touch
        // listeners attached in setRemoteListeners.
        centerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrateIfEnabled();
                sendKey((ObbetiaKeyMap.ObbetiaKey.SKY_KEY_CENTER.ordinal()));
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrateIfEnabled();
                sendKey((ObbetiaKeyMap.ObbetiaKey.SKY_KEY_BACK.ordinal()));
                // The ripple is a separate overlay view found by id, not the button itself.
                animateClickFeedback(R.id.remote_view_back_click_anim);
            }
        });
        settingsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrateIfEnabled();
                sendKey(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_MENU.ordinal());
                animateClickFeedback(R.id.remote_view_settings_click_anim);
            }
        });
        homeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrateIfEnabled();
                sendKey((ObbetiaKeyMap.ObbetiaKey.SKY_KEY_HOME.ordinal()));
                animateClickFeedback(R.id.remote_view_home_click_anim);
            }
        });
        powerOffButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrateIfEnabled();
                // Power off and more send no key. They hide the main panel, and the chosen panel
                // appears once the hide animation ends.
                hideModePanel(VIEW_MODE.POWER_OFF.ordinal());
                animateClickFeedback(R.id.remote_view_power_off_click_anim);
            }
        });
        volumeMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrateIfEnabled();
                hideModePanel(VIEW_MODE.MORE.ordinal());
                animateClickFeedback(R.id.remote_view_more_click_anim);
            }
        });

        powerOffPanel = rootView.findViewById(R.id.remote_view_power_off_view);
        powerOffPanel.setActivity(this);
        powerOffPanel.setPowerOffCallback(new PowerOffView.PowerOffCallback() {
            @Override
            public void onHide() {
                // When the power off panel closes, the main panel animates back in.
                showModePanel(VIEW_MODE.POWER_OFF.ordinal());
            }
        });

        screenShotLayout = rootView.findViewById(R.id.remote_view_screen_shot_layout);
        screenShotIcon = rootView.findViewById(R.id.remote_view_screen_shot_iv);
        screenShotText = rootView.findViewById(R.id.remote_view_screen_shot_tv);
        screenShotView = rootView.findViewById(R.id.remote_view_screen_shot_view);

        moreView = rootView.findViewById(R.id.remote_view_more_view);
        moreView.setActivity(this);
        moreView.setRemoteMoreCallback(new RemoteMoreView.MoreHideCallback() {
            @Override
            public void onHide() {
                // Read again because the vibrate setting may have been changed inside the more
                // panel.
                vibrateEnabled = PreferenceHelper.getBoolean(RemoteDialogActivity.this, "vibrate",
                    true);
                showModePanel(VIEW_MODE.MORE.ordinal());
            }
        });
        moreView.setOnModeSelectedCallback(new RemoteMoreView.ModeSelectedCallback() {
            @Override
            public void onModeSelected(int mode) {
                // A mode picked in the more panel applies at once. onCreate restores the stored
                // value under RemoteMoreView.modeKey.
                switchKeyMode(mode);
            }
        });

        keyModeView = rootView.findViewById(R.id.remote_view_key_mode_view);
        touchView = rootView.findViewById(R.id.remote_view_touch_mode_view);

        // The shutter sound is created once and replayed on each screenshot press until onDestroy
        // releases it.
        screenShotSound = MediaPlayer.create(RemoteDialogActivity.this, R.raw
            .screen_shot);

        screenShotLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The checks run in order: connection first, then the cached support flag from
                // preferences, and only then the sound and the shot.
                if (deviceManager.getConnectedDeviceInfo() == null) {
                    // 手机没有连接上电视
                    ConnectDialogActivity.openConnectDialog(0);
                    return;
                }
                if (!isScreenShotSupported()) {
                    ToastHelper.showGlobalShort("设备暂不支持截屏功能", true);
                    return;
                }

                screenShotSound.start();

                HashMap<String, String> map = new HashMap<>();
                // The first press opens the screenshot panel, and the shot starts when the hide
                // animation ends. If the panel is already visible, the press takes the shot again
                // in place.
                if (screenShotView.getVisibility() == View.GONE) {
                    hideModePanel(VIEW_MODE.SCREEN_SHOT.ordinal());
                    map.put("status", "normal");
                } else {
                    screenShotView.startScreenShot();
                    // try again
                    map.put("status", "tryAgain");
                }
                // The button is disabled and shows a busy label until onScreenShotFinish restores
                // it, so presses during a shot are ignored.
                screenShotLayout.setClickable(false);
                screenShotIcon.setVisibility(View.GONE);
                screenShotText.setText(getResources().getString(R.string.screen_shot_ing));
                screenShotText.setTextColor(getResources().getColor(R.color.c_5));
                MobclickAgent.onEvent(RemoteDialogActivity.this, "click_screen_shot", map);
            }
        });
        screenShotView.setActivity(this);
        screenShotView.setScreenShotCallback(new ScreenShotView.ScreenShotCallback() {
            @Override
            public void goToPermissionPage() {
                // onResume reads this flag to save the shot once the user comes back with the
                // permission granted.
                permissionPending = true;
            }

            @Override
            public void onHide(boolean cancel) {
                // A normal hide also resets the button icon and label. A cancelled hide leaves
                // them for onScreenShotFinish.
                showModePanel(VIEW_MODE.SCREEN_SHOT.ordinal());
                if (!cancel) {
                    screenShotIcon.setBackgroundResource(R.drawable.icon_screen_shot);
                    screenShotText.setText(getResources().getString(R.string.screen_shot));
                    screenShotText.setTextColor(getResources().getColor(R.color.c_3));
                }
            }

            @Override
            public void onScreenShotFinish(boolean cancel) {

                // A cancelled shot goes down the storage path. The first time, the flag is cleared.
                // Every time, the shot is saved at once if storage is granted, else permission is
                // requested.
                if (cancel) {
                    if (PreferenceHelper.getBoolean(BaseApplication.getContext(),
                        "FIRST_SCREEN_SHOT",
                        true)) {
                        // 第一次截屏，检查存储权限
                        Log.d(TAG, "onScreenShotFinish: 第一次安装检测权限");
                        PreferenceHelper.putBoolean(BaseApplication.getContext(),
                            "FIRST_SCREEN_SHOT",
                            false);
                    } else {
                        // 非第一次，检查是否有权限
                        Log.d(TAG, "onScreenShotFinish: 第n次安装检测权限");
                    }
                    if (hasStoragePermission()) {
                        screenShotView.saveFileToStorage();
                    } else {
                        requestStoragePermission();
                    }
                }
                // Runs for both outcomes. The reset is wrapped so that an exception while loading
                // resources is printed instead of leaving the callback.
                try {
                    // 截屏完成，截屏按钮状态复原
                    screenShotLayout.setClickable(true);
                    screenShotIcon.setVisibility(View.VISIBLE);
                    screenShotIcon.setBackgroundResource(R.drawable.icon_screen_shot);
                    screenShotText.setText(getResources().getString(R.string.screen_shot));
                    screenShotText.setTextColor(getResources().getColor(R.color.c_3));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onUmengShare(SHARE_MEDIA shareMedia, String imagePath) {
                // An empty or null path shares nothing.
                if (!TextUtils.isEmpty(imagePath)) {
                    Log.d(TAG, "onUmengShare: start compress");
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath);

                    Bitmap watermarkBitmap = null;
                    // The watermark is on by default. When the preference is off, watermarkBitmap
                    // stays null and is passed on as null.
                    if (PreferenceHelper.getBoolean(RemoteDialogActivity.this,
                        "SCREENSHOT_WATERMARK",
                        true)) {
                        watermarkBitmap = BitmapFactory.decodeResource(getResources(), R.drawable
                            .bg_tvpi_watermark);
                    }


                    // The same watermarked image is built twice. The first copy is shared, and the
                    // second is cut to a tenth on each side for the thumbnail, so 1920 by 1080
                    // becomes 192 by 108.
                    Bitmap compressedBitmap = BitmapUtils.createWatermarkedBitmap(bitmap, watermarkBitmap);
                    Bitmap scaledBitmap = BitmapUtils.createWatermarkedBitmap(bitmap, watermarkBitmap);
                    scaledBitmap = BitmapUtils.getNewSizeBitmap(scaledBitmap, scaledBitmap
                        .getWidth() / 10, scaledBitmap.getHeight() / 10);

                    UMImage umImage = new UMImage(RemoteDialogActivity.this,
                        compressedBitmap);
                    umImage.setThumb(new UMImage(RemoteDialogActivity.this, scaledBitmap));
                    Log.d(TAG, "onUmengShare: finish compress");
                    // Share progress goes to shareListener, whose methods take no action.
                    new ShareAction(RemoteDialogActivity.this).setPlatform(shareMedia)
                        .withText("hello")
                        .withMedia(umImage)
                        .setCallback(shareListener).share();
                }
            }
        });


        topLayout = rootView.findViewById(R.id.remote_view_top_layout);
        centerLayout = rootView.findViewById(R.id.remote_view_center_layout);
        bottomLayout = rootView.findViewById(R.id.remote_view_bottom_layout);
        bottomKeyLayout = rootView.findViewById(R.id.remote_view_bottom_key_layout);
        bottomVoiceLayout = rootView.findViewById(R.id.remote_view_bottom_voice_layout);
        voiceView = rootView.findViewById(R.id.remote_view_voice_view);
        voiceIcon = rootView.findViewById(R.id.remote_view_voice_iv);
        voiceText = rootView.findViewById(R.id.remote_view_voice_tv);
        // Closing the voice panel restores the main panel. The bottom bar is left where it is,
        // because voice mode never moved it.
        voiceView.setVoiceCallback(new VoiceView.VoiceHideCallback() {
            @Override
            public void onHide() {
                showModePanel(VIEW_MODE.VOICE_REMOTE.ordinal());
            }
        });
        bottomVoiceLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for ACTION_DOWN makes Android deliver the later MOVE, UP and
                // CANCEL events to this listener. Other actions return false and are left to the
                // view.
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // When disconnected, the press is consumed without recording. Its UP still
                        // arrives, and then stopVoiceRecord finds recording false and only clears
                        // the flag and timer.
                        if (!voiceManager.isConnected()) {
                            ConnectDialogActivity.openConnectDialog(0);

                            Map<String, String> map = new HashMap<>();
                            map.put("status", "jumpConnect");
                            MobclickAgent.onEvent(RemoteDialogActivity.this,
                                "click_floating_voice", map);
                            return true;
                        }
                        // Recording starts before the voice panel animates in, so audio is
                        // captured while the panel slides.
                        vibrateIfEnabled();
                        startVoiceRecord();
                        enterVoiceMode();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    // CANCEL is handled like UP, so a gesture taken over by a parent view still
                    // stops recording and restores the layout.
                    case MotionEvent.ACTION_UP:
                        stopVoiceRecord();
                        exitVoiceMode();
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });

        topExpandLayout = rootView.findViewById(R.id.remote_view_top_expand_layout);
        topExpandLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the top expand area closes the remote screen.
                finish();
            }
        });

        teachLayout = rootView.findViewById(R.id.remote_view_teach_layout);
        teachLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportGuideClick("open");
                // Logs an open action for the guide, then shows the user manual page in
                // SimpleWebViewActivity.
                Intent intent = new Intent(RemoteDialogActivity.this, SimpleWebViewActivity.class);
                String url = "https://manual.example/user_manual_and_feedback/usermanual?style=white";
                intent.putExtra("url", url);
                RemoteDialogActivity.this.startActivity(intent);
            }
        });
        teachIcon = rootView.findViewById(R.id.remote_view_teach_iv);
        teachIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportGuideClick("close");
                teachLayout.setVisibility(View.GONE);
                // The guide is closed for good: the flag is persisted and checked just below each
                // time the screen is created.
                PreferenceHelper.putBoolean(BaseApplication.getContext(), "has_close_teach", true);
            }
        });
        if (PreferenceHelper.getBoolean(BaseApplication.getContext(), "has_close_teach", false)) {
            teachLayout.setVisibility(View.GONE);
        } else {
            teachLayout.setVisibility(View.VISIBLE);
        }
        moreTipsView = rootView.findViewById(R.id.remote_more_tips_view);
        // The tips animation plays while the stored tips value is still 0. Any other value hides
        // the tips view.
        if (PreferenceHelper.getInt(BaseApplication.getContext(), RemoteMoreTipsView.tipsKey, 0)
            == 0) {
            moreTipsView.showAnim();
        } else {
            moreTipsView.setVisibility(View.GONE);
        }

    }

    private void showVoiceWaveOut() {
        voiceView.showWaveOutAnim();
    }

    /**
     * 震动反馈
     */
    private void vibrateIfEnabled() {
        // Vibrates for a fixed 100 ms whenever the vibrate preference was on at the last read.
        if (vibrateEnabled) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(100);
        }
    }

    /**
     * 申请存储权限
     */
    private void requestStoragePermission() {
        // Below Android M, storage is granted at install time, so nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = ContextCompat.checkSelfPermission(RemoteDialogActivity
                        .this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {

                // The system returns false for the rationale both before the first request and
                // after the user chose not to be asked again. In both cases the preview shows the
                // permission instructions instead of the system dialog.
                if (shouldShowRequestPermissionRationale(Manifest.permission
                    .WRITE_EXTERNAL_STORAGE)) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSION_REQUEST_CODE);
                } else {
                    // 预览层显示使用说明
                    screenShotView.showPermissionLayout();
                }
            }
        }
    }

    /**
     * 进入语音模式
     */
    private void enterVoiceMode() {
        // Switches the button to its pressed look and text, opens the voice panel through
        // hideModePanel, and hides the top expand area and the bottom keys. exitVoiceMode undoes
        // each of these steps.
        bottomVoiceLayout.setBackgroundResource(R.drawable.bg_b_3_round_50);
        voiceText.setText("松开结束");
        hideModePanel(VIEW_MODE.VOICE_REMOTE.ordinal());
        voiceView.setWaveStop(false);

        topExpandLayout.setVisibility(View.GONE);
        bottomKeyLayout.setVisibility(View.GONE);
    }

    private void startAsrRecognition() {
        Map<String, Object> params = new LinkedHashMap<>();
        // The LinkedHashMap keeps the parameters in insertion order. The decoder entry is added
        // only when offline recognition is set.
        if (offlineAsr) {
            params.put("decoder", 2);
        }
        params.put("accept-audio-volume", true);
        params.put("vad", "touch");

        // The check handler only logs. A message with what equal to 100 carries the AutoCheck,
        // whose error text is read while holding that object's lock.
        AutoCheck autoCheck = new AutoCheck(BaseApplication.getContext(), new Handler() {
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
        }, offlineAsr);
        autoCheck.checkAsr(params);
        // The same map is checked and then passed to start, and asrRunning records that start was
        // called.
        speechRecognizer.start(params);
        asrRunning = true;
    }

    private void startVoiceRecord() {
        Log.d(TAG, "startRecord: ");
        // Without the record permission, this press only requests it and nothing records. A later
        // press must start the recording.
        if (!PermissionExtKt.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
            PermissionExtKt.requestPermission(this,
                granted -> Log.d(TAG, "startRecord: has permission = " + granted),
                Manifest.permission.RECORD_AUDIO);
        } else {
            voiceView.post(new Runnable() {
                @Override
                public void run() {
                    voiceView.showWaveInAnim();
                }
            });
            // recording gates stopVoiceRecord. The counter restarts at zero, and voiceTimer ticks
            // once a second from now to cap the session.
            recording = true;
            voiceElapsedSeconds = 0;
            // 倒计时最长30s
            uiHandler.postDelayed(voiceTimer, 1000);
            // 判断wifi语音
            if (voiceManager.isWifiVoiceAvailable()) {
                voiceManager.startRecord();
            } else {
                DeviceInfo info = dlnaManager.getConnectDevice();
                if (info != null) {
                    String ip = info.getDeviceIP();
                    String id = info.getDeviceID();
                    Log.d(TAG, "startRecord: ip = " + ip + "  id = " + id);
                    VoiceManager.getInstance().setTvInfo(ip, id);
                    VoiceManager.getInstance().startRecording();

                }
            }
            // Counts each recording start that passed the permission check.
            MobclickAgent.onEvent(this, "click_voice_record_count");
        }
    }

    private void stopAsrRecognition() {
        Log.d(TAG, "停止识别：ASR_STOP");
        speechRecognizer.stop();
        asrRunning = false;
    }

    private void stopVoiceRecord() {
        // Only an active recording is stopped. The VoiceManager session is ended only when Wi-Fi
        // voice is unavailable, mirroring the branch in startVoiceRecord, while the voice remote
        // manager is told to stop in both cases.
        if (recording) {
            if (!voiceManager.isWifiVoiceAvailable()) {
                VoiceManager.getInstance().endRecording();
            }
            voiceManager.stopRecord();
            showVoiceWaveOut();
        }
        // The flag is cleared and the timer removed on every call. Repeated calls from UP, the
        // timer, a refused microphone or a final result therefore do no further work.
        recording = false;
        uiHandler.removeCallbacks(voiceTimer);
    }

    private void switchKeyMode(int keyMode) {
        // 根据配置进入touch模式或者key模式
        if (keyMode == 0) {
            keyModeView.setVisibility(View.VISIBLE);
            touchView.setVisibility(View.GONE);
        } else if (keyMode == 1) {
            keyModeView.setVisibility(View.GONE);
            touchView.setVisibility(View.VISIBLE);
        }
    }

    private void sendKey(int key) {
        // Logs the analytics event first, then sends the key ordinal through the voice remote
        // manager.
        reportKeyEvent(key);
        voiceManager.sendKeyCommand(key);
    }

    /*--------------------------- 数据解析  --------------------------*/

    private void parseTimeData(String data) {
        // If getIntValue returns Integer.MIN_VALUE, or any exception is thrown, currentTime
        // becomes 0. A reading of 0 is then used as the seek base.
        SRTDEData srtdeData = new SRTDEData(data);
        try {
            currentTime = srtdeData.getIntValue("curTime");
            if (currentTime == Integer.MIN_VALUE) {
                currentTime = 0;
            }
        } catch (Exception e) {
            currentTime = 0;
        }
    }

    // key 为 ObbetiaKey 的序号
    private void reportKeyEvent(int key) {
        // The status value depends on deviceManager, not on the voice manager that actually sends
        // the key.
        Map<String, String> map = new HashMap<>();
        // 手机没有连接上电视
        if (deviceManager.getConnectedDeviceInfo() == null) {
            map.put("status", "jumpToConnect");
        } else {
            map.put("status", "normal");
        }
        // The cases are ObbetiaKey ordinal positions. Reordering that enum changes which
        // analytics event each key reports. The status records whether the phone was connected
        // when the key was sent.
        switch (key) {
            // Only nine ordinals report an event. Any other key reaches default and logs nothing.
            case 0: // 电源键
                MobclickAgent.onEvent(this, "click_remote_power_off", map);
                break;
            case 19:
                MobclickAgent.onEvent(this, "remote_click_center", map);
                break;
            case 21:
                MobclickAgent.onEvent(this, "remote_click_up", map);
                break;
            case 22:
                MobclickAgent.onEvent(this, "remote_click_down", map);
                break;
            case 23:
                MobclickAgent.onEvent(this, "remote_click_left", map);
                break;
            case 24:
                MobclickAgent.onEvent(this, "remote_click_right", map);
                break;
            case 25:
                MobclickAgent.onEvent(this, "click_remote_touch_back", map);
                break;
            case 26:
                MobclickAgent.onEvent(this, "click_remote_touch_setting", map);
                break;
            case 27:
                MobclickAgent.onEvent(this, "click_remote_touch_home", map);
                break;
            default:
                break;
        }
    }

    public void dismissDialog() {
        // Looks up a framework DialogFragment under DIALOG_TAG and dismisses it. Nothing happens
        // when no fragment carries that tag.
        Fragment dialog = getFragmentManager().findFragmentByTag(DIALOG_TAG);
        if (dialog != null) {
            DialogFragment df = (DialogFragment) dialog;
            df.dismiss();
        }
    }


    private void onTouchMoved(float distanceX, float distanceY) {

    }


    /**
     * Ordinals are passed as the int fromMode to hideModePanel and showModePanel, and are only
     * compared with ordinals of this same enum, so reordering the constants changes nothing.
     */
    private enum VIEW_MODE {
        POWER_OFF,
        SCREEN_SHOT,
        MORE,
        VOICE_REMOTE
    }

    /**
     * Chooses the arrow drawable in showDirectionArrow.
     */
    private enum OPTIONS {
        KEY_UP,
        KEY_DOWN,
        KEY_LEFT,
        KEY_RIGHT
    }

    /**
     * Holds the activity only weakly and handles no messages. Created while the activity is
     * constructed, it uses that thread's looper, so posted runnables run there.
     */
    private static class ActivityHandler extends Handler {
        private final WeakReference<Activity> activityRef;

        public ActivityHandler(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
        }
    }

    /**
     * Both voiceTimer and sendKeyRunnable are posted here. removeCallbacks with one runnable
     * leaves the other scheduled.
     */
    private final ActivityHandler uiHandler = new ActivityHandler(this);

    /**
     * Each tick adds one second and reposts itself. On the 30th tick it calls stopVoiceRecord,
     * which removes further ticks, so with the first tick one second after the start, recording
     * ends after about 30 seconds.
     */
    private Runnable voiceTimer = new Runnable() {
        @Override
        public void run() {
            voiceElapsedSeconds += 1;
            if (voiceElapsedSeconds == 30) {
                stopVoiceRecord();
            } else {
                uiHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Static, so it is shared by every instance of this screen in the process.
     */
    public static boolean isShowing;
    private View rootView;
    private VoiceView voiceView;
    private ImageView voiceIcon;
    private TextView voiceText;
    private View topExpandLayout;
    private ImageView teachIcon;
    private View teachLayout;

    private View screenShotLayout;
    private View topLayout;
    private View centerLayout;
    private View bottomLayout;
    private View bottomVoiceLayout;
    private View bottomKeyLayout;
    private View keyModeView;
    private RemoteTouchView touchView;

    private ImageView directionView;
    private View volumeDownView;
    private View volumeUpView;
    private View volumeMoreView;
    private View homeView;
    private ImageView centerView;
    private View backView;
    private View settingsView;
    private View powerOffButton;
    private PowerOffView powerOffPanel;
    private RemoteMoreView moreView;
    private RemoteManager deviceManager;
    private int defaultMode = 1;
    private boolean permissionPending = false; // 是否等待用户去设置界面授权
    /**
     * Last play position from the TV. It becomes seekBasePosition and seekStartTime when a
     * horizontal swipe begins.
     */
    private int currentTime = 0;
    private int totalTime = 0;
    /**
     * Last volume read from play data. It becomes volumeBaseValue when a vertical swipe begins,
     * and keeps its old value when the TV sends Integer.MIN_VALUE.
     */
    private int volumeValue = 0;
    private boolean muted = false;
    private int voiceElapsedSeconds;
    private boolean recording = false;
    /**
     * Distance in pixels a finger must move along one axis before a swipe counts as seek or
     * volume.
     */
    protected int touchThreshold = 80;
    protected float touchDownX;
    protected float touchDownY;
    protected float seekStep = 10F;
    protected int seekStartTime;
    protected int seekTargetPosition;
    protected int seekDelta;
    protected int pendingVolume;
    protected int volumeDelta;
    /**
     * -1 means no seek base is held. It is set from currentTime when a horizontal swipe begins and
     * reset to -1 after the seek on release.
     */
    private int seekBasePosition = -1;
    /**
     * When true, startAsrRecognition adds the decoder parameter and AutoCheck runs in its offline
     * form.
     */
    protected boolean offlineAsr = false;
    private boolean asrRunning = false;
    protected boolean changingPosition;
    protected boolean changingVolume;
    protected int keyButtonSize;
    protected int volumeBaseValue;
    private ImageView screenShotIcon;
    private TextView screenShotText;
    private ScreenShotView screenShotView;
    private RemoteMoreTipsView moreTipsView;
    /**
     * Copy of the vibrate preference, read by vibrateIfEnabled.
     */
    private boolean vibrateEnabled;
    private MediaPlayer screenShotSound;

    /**
     * One shared runnable, so only one key repeats at a time. Starting another key overwrites its
     * keyCode.
     */
    private SendKeyRunnable sendKeyRunnable = new SendKeyRunnable();

    private WebRemoteManager webRemoteManager;
    private RemoteManager.DeviceConnectListener deviceConnectCallback = new RemoteManager
        .DeviceConnectListener() {

        @Override
        public void onDeviceConnectResult(Device device, int errorCode) {

            // An errorCode of 2 triggers a new request for play data and system settings. Other
            // codes, and the active and inactive events, are ignored.
            if (errorCode == 2) {
                sendSkyCommand(SRTDEServicesCmdDef.SkyDEServiceInfoEnum.SKY_INFO_GET_PLAYDATA
                    .toString());
                deviceManager.querySystemSettingInfo();
            }
        }

        @Override
        public void onDeviceActive(Device device, int errorCode) {

        }

        @Override
        public void onDeviceInactive(Device device, int errorCode) {

        }
    };

    // 数据callback
    private RemoteManager.DeviceInfoListener deviceInfoCallback =
        new RemoteManager.DeviceInfoListener() {
            @Override
            public void onReceiveNotifyInfo(String srcDeviceID, String deviceInfoType, String
                deviceInfoMsg) {
                // Each message type is compared against each known type. Time data goes to
                // parseTimeData, play data to parseStatusData, and system settings are ignored.
                if (SRTDEServicesCmdDef.SkyDEServiceInfoEnum.SKY_INFO_GET_TIMEDATA.toString()
                    .equals(deviceInfoType)) {
                    parseTimeData(deviceInfoMsg);
                }
                if (SRTDEServicesCmdDef.SkyDEServiceInfoEnum.SKY_INFO_GET_PLAYDATA.toString()
                    .equals(deviceInfoType)) {
                    parseStatusData(deviceInfoMsg);
                } else if (SRTDEServicesCmdDef.SkyDEServiceInfoEnum.SKY_INFO_SYSTEM_SETTING
                    .toString()
                    .equals
                        (deviceInfoType)) {
                    // 系统设置信息暂不处理
                }
            }
        };

    // 麦克风被禁用
    RemoteManager.AudioRecordRefusedListener audioRecordRefusedCallback = new RemoteManager
        .AudioRecordRefusedListener() {
        @Override
        public void onAudioRecordRefused() {
            // When the TV refuses the microphone, the event is counted and the local recording is
            // ended as well.
            Log.e(TAG, "onAudioRecordRefused");
            MobclickAgent.onEvent(RemoteDialogActivity.this, "voice_refused_by_tv_count");
            stopVoiceRecord();
        }
    };

    private View.OnTouchListener remoteTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A touch while disconnected opens the connect dialog, consumes the event and detaches
            // every remote listener until onResume attaches them again.
            if (deviceManager.getConnectedDeviceInfo() == null) {
                // 手机没有连接上电视
                ConnectDialogActivity.openConnectDialog(0);
                setRemoteListeners(false);
                return true;
            }

            float x = event.getX();
            float y = event.getY();
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // DOWN stores the start point and clears both gesture flags.
                    recordTouchStart(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    float distanceX = x - touchDownX;
                    float distanceY = y - touchDownY;
                    float absDistanceX = Math.abs(distanceX);
                    float absDistanceY = Math.abs(distanceY);

                    // Once a swipe is classed as seek or volume, it keeps that class until the
                    // next DOWN.
                    if (!changingPosition && !changingVolume) {
                        detectSwipeDirection(absDistanceX, absDistanceY);
                    }
                    onTouchMoved(distanceX, distanceY);
                    break;
                case MotionEvent.ACTION_UP:
                    // Release decides between seek, volume and a tap on the direction pad.
                    onTouchUp(v, event);
                    break;
                default:
                    return false;
            }
            return true;
        }
    };

    private View.OnTouchListener directionTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // The direction pad accepts either a DLNA device or a web remote connection. The
            // volume keys and the touch pad instead check the voice remote manager.
            if (dlnaManager.getConnectDevice() == null && !webRemoteManager.hasConnected()) {
                // 手机没有连接上电视
                ConnectDialogActivity.openConnectDialog(0);
                setRemoteListeners(false);
                return true;
            }

            float x = motionEvent.getX();
            float y = motionEvent.getY();
            int action = motionEvent.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // DOWN starts repeating the key under the finger. UP or CANCEL restores the
                    // plain background and stops the repeat.
                    vibrateIfEnabled();
                    handleDirectionTouch(x, y);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    directionView.setBackgroundResource(R.drawable.bg_remote_direction);
                    uiHandler.removeCallbacks(sendKeyRunnable);
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                default:
                    return false;
            }
            return true;
        }
    };

    private RemoteTouchView.RemoteCtrlCallback touchCallback = new RemoteTouchView
        .RemoteCtrlCallback() {
        @Override
        public void onMoveTop() {
            vibrateIfEnabled();
            // Touch-pad swipes repeat the arrow key while held. onActionUp stops the repeat and
            // the swipe animation.
            sendKeyRunnable.startSendKey(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_UP.ordinal());
        }

        @Override
        public void onMoveBottom() {
            vibrateIfEnabled();
            sendKeyRunnable.startSendKey(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_DOWN.ordinal());
        }

        @Override
        public void onMoveLeft() {
            vibrateIfEnabled();
            sendKeyRunnable.startSendKey(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_LEFT.ordinal());
        }

        @Override
        public void onMoveRight() {
            vibrateIfEnabled();
            sendKeyRunnable.startSendKey(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_RIGHT.ordinal());
        }

        @Override
        public void onConfirm() {
            vibrateIfEnabled();
            sendKey(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_CENTER.ordinal());
        }

        @Override
        public void onActionUp() {
            uiHandler.removeCallbacks(sendKeyRunnable);
            touchView.swipeAnimStop();
        }

        @Override
        public void onActionDown() {
            // Opens the connect dialog and detaches the listeners. The current gesture is not
            // stopped by this method.
            if (!voiceManager.isConnected()) {
                // 手机没有连接上电视
                ConnectDialogActivity.openConnectDialog(0);
                setRemoteListeners(false);
            }
        }
    };

    private View.OnTouchListener volumeTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (!voiceManager.isConnected()) {
                // 手机没有连接上电视
                ConnectDialogActivity.openConnectDialog(0);
                setRemoteListeners(false);
                return true;
            }
            int action = motionEvent.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    vibrateIfEnabled();
                    // One listener serves both volume keys, and the view id picks the key. Holding
                    // a key repeats it through sendKeyRunnable.
                    if (view.getId() == R.id.remote_view_volume_down) {
                        volumeDownView.setSelected(true);
                        sendKeyRunnable.startSendKey(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_VOLUME_DOWN
                            .ordinal());
                    } else if (view.getId() == R.id.remote_view_volume_up) {
                        volumeUpView.setSelected(true);
                        sendKeyRunnable.startSendKey(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_VOLUME_UP
                            .ordinal());
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:

                    if (view.getId() == R.id.remote_view_volume_down) {
                        volumeDownView.setSelected(false);
                        animateClickFeedback(R.id.remote_view_volume_down_click_anim);
                    } else if (view.getId() == R.id.remote_view_volume_up) {
                        volumeUpView.setSelected(false);
                        animateClickFeedback(R.id.remote_view_volume_up_click_anim);
                    }
                    // Removing the runnable ends the repeat. A release on either key stops
                    // whatever key is repeating.
                    uiHandler.removeCallbacks(sendKeyRunnable);
                    break;
                default:
                    return false;
            }
            return true;
        }
    };
    private VoiceRemoteManager.VoiceCallback voiceCallback = new VoiceRemoteManager
        .VoiceCallback() {
        @Override
        public void onVolume(int volume) {
            if (voiceView != null) {
                // Integer division by 50 scales the raw level for the wave view, so 260 becomes 5.
                voiceView.setVolume(volume / 50);
            }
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
    RemoteManager.ScreenShotListener screenShotSupportCallback = new RemoteManager
        .ScreenShotListener() {
        @Override
        public void onScreenShotSupported() {
        }
    };
    private IRecogListener asrListener = new IRecogListener() {
        @Override
        public void onAsrReady() {
            Log.d(TAG, "onAsrReady: ");
        }

        @Override
        public void onAsrBegin() {
            Log.d(TAG, "onAsrBegin: ");
        }

        @Override
        public void onAsrEnd() {
            Log.d(TAG, "onAsrEnd: ");
        }

        @Override
        public void onAsrPartialResult(String[] results, RecogResult recogResult) {
            // Only results[0] is used.
            Log.d(TAG, "onAsrPartialResult: " + results[0]);
        }

        @Override
        public void onAsrOnlineNluResult(String nluResult) {
            Log.d(TAG, "onAsrOnlineNluResult: " + nluResult);
        }

        @Override
        public void onAsrFinalResult(String[] results, RecogResult recogResult) {
            Log.d(TAG, "onAsrFinalResult: " + results[0]);
            // The first final result is pushed to the TV as text through the web remote manager,
            // and then recording stops.
            webRemoteManager.pushText(results[0]);
            stopVoiceRecord();
        }

        @Override
        public void onAsrFinish(RecogResult recogResult) {
            Log.d(TAG, "onAsrFinish: " + recogResult.getOrigalResult());
        }

        @Override
        public void onAsrFinishError(int errorCode, int subErrorCode, String descMessage,
                                     RecogResult recogResult) {
            Log.d(TAG, "onAsrFinishError: " + recogResult.getOrigalJson());
        }

        @Override
        public void onAsrLongFinish() {
            Log.d(TAG, "onAsrLongFinish: ");
        }

        @Override
        public void onAsrVolume(int volumePercent, int volume) {
            Log.d(TAG, "onAsrVolume: " + volume);
            // Integer division by 10 scales the level before it reaches the wave view, so 47
            // becomes 4.
            voiceView.setVolume(volume / 10);
        }

        @Override
        public void onAsrAudio(byte[] data, int offset, int length) {
            Log.d(TAG, "onAsrAudio: ");
        }

        @Override
        public void onAsrExit() {
            Log.d(TAG, "onAsrExit: ");
        }

        @Override
        public void onOfflineLoaded() {
            Log.d(TAG, "onOfflineLoaded: ");
        }

        @Override
        public void onOfflineUnLoaded() {
            Log.d(TAG, "onOfflineUnLoaded: ");
        }
    };

    /**
     * 隐藏模式面板
     *
     * @param fromMode
     */
    private void hideModePanel(int fromMode) {
        // Three animations start together. The top bar rises 70 dp and the bottom bar drops 125 dp
        // over 200 ms, while the center panel fades and shrinks to 80 percent over 100 ms.
        ObjectAnimator.ofFloat(topLayout, "translationY", new float[]{0, ScreenUtils.dp2Px(this,
            -70)})
            .setDuration(200)
            .start();

        if (fromMode != VIEW_MODE.VOICE_REMOTE.ordinal()) {
            ObjectAnimator.ofFloat(bottomLayout, "translationY", new float[]{0, ScreenUtils
                .dp2Px(this, 125)})
                .setDuration(200)
                .start();
        }

        PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 1, 0);
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.8f);
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.8f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(centerLayout, pvhAlpha,
            pvhScaleX, pvhScaleY).setDuration(ANIM_DURATION);
        // The target panel appears when the 100 ms center animation ends, while the top and bottom
        // slides may still be running.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // fromMode picks the panel. A value that matches no VIEW_MODE ordinal only hides
                // the main panel.
                if (fromMode == VIEW_MODE.POWER_OFF.ordinal()) {
                    powerOffPanel.show();
                } else if (fromMode == VIEW_MODE.SCREEN_SHOT.ordinal()) {
                    screenShotView.startScreenShot();
                } else if (fromMode == VIEW_MODE.MORE.ordinal()) {
                    moreView.show();
                } else if (fromMode == VIEW_MODE.VOICE_REMOTE.ordinal()) {
                    voiceView.show();
                }
            }
        });
        animator.start();
    }

    private void cancelVoiceRecord() {
        // Cancels through the remote manager instead of stopping the recording. The cancel event
        // is logged even when nothing was recording.
        if (recording) {
            deviceManager.cancelRecord();
            showVoiceWaveOut();
        }
        recording = false;

        MobclickAgent.onEvent(this, "click_voice_record_cancel_count");
    }


    private void showDirectionArrow(OPTIONS options) {
        // Shows the matching arrow, then fades it in and out, alpha 0 to 1 to 0, over 200 ms.
        int resId = 0;
        switch (options) {
            case KEY_UP:
                resId = R.drawable.bg_remote_direction_up;
                break;
            case KEY_DOWN:
                resId = R.drawable.bg_remote_direction_down;
                break;
            case KEY_LEFT:
                resId = R.drawable.bg_remote_direction_left;
                break;
            case KEY_RIGHT:
                resId = R.drawable.bg_remote_direction_right;
                break;
        }
        directionView.setBackgroundResource(resId);
        ObjectAnimator.ofFloat(directionView, "alpha", new float[]{0, 1, 0})
            .setDuration(200)
            .start();
    }

    private void handleDirectionTap(View view, MotionEvent event) {
        // Splits the pad along its two diagonals. tan = y/x against stan = height/width gives the
        // side of the top-left to bottom-right diagonal, and y + height*x/width against height
        // gives the side of the other. In a 300 by 300 view, a touch at (150, 30) gives 0.2 below
        // 1 and 180 below 300, so it is UP.
        if (view.getId() == R.id.remote_view_direction_iv) {
            int width = directionView.getWidth();
            int height = directionView.getHeight();

            float xx = event.getX();
            float yy = event.getY();
            float tan = yy / xx;
            float stan = height / width;

            if (tan < stan && yy + height * xx / width < height) {
                showDirectionArrow(OPTIONS.KEY_UP);
                sendKey(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_UP.ordinal());
            } else if (tan > stan && yy + height * xx / width > height) {
                // Down, left and right log a direct event here, but up does not. A point lying
                // exactly on a diagonal matches no branch.
                showDirectionArrow(OPTIONS.KEY_DOWN);
                sendKey(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_DOWN.ordinal());

                HashMap<String, String> map = new HashMap<>();
                map.put("direct", "onMoveBottom");
                MobclickAgent.onEvent(this, "click_remote_touch_direct", map);

            } else if (tan > stan && yy + height * xx / width < height) {
                showDirectionArrow(OPTIONS.KEY_LEFT);
                sendKey(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_LEFT.ordinal());

                HashMap<String, String> map = new HashMap<>();
                map.put("direct", "onMoveLeft");
                MobclickAgent.onEvent(this, "click_remote_touch_direct", map);

            } else if (tan < stan && yy + height * xx / width > height) {
                showDirectionArrow(OPTIONS.KEY_RIGHT);
                sendKey(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_RIGHT.ordinal());

                HashMap<String, String> map = new HashMap<>();
                map.put("direct", "onMoveRight");
                MobclickAgent.onEvent(this, "click_remote_touch_direct", map);
            }

        } else if (view.getId() == R.id.remote_view_center) {
            // A tap on the center view sends the center key and plays its frame animation.
            sendKey(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_CENTER.ordinal());
            AnimUtils.animateRawManuallyFromXML(R.drawable.key_center_anim, centerView, null, null);
        }
    }

    private void handleDirectionTouch(float xx, float yy) {
        // Uses the same diagonal test as handleDirectionTap, but starts a repeating key and keeps
        // the arrow lit until UP. In 300 by 300, a touch at (280, 150) gives 0.54 below 1 and 430
        // above 300, so it is RIGHT. The event is logged even when no branch matches, with an
        // empty map.
        int width = directionView.getWidth();
        int height = directionView.getHeight();
        HashMap<String, String> map = new HashMap<>();
        float tan = yy / xx;
        float stan = height / width;
        if (tan < stan && yy + height * xx / width < height) {
            directionView.setBackgroundResource(R.drawable.bg_remote_direction_up);
            sendKeyRunnable.startSendKey(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_UP.ordinal());
            map.put("direct", "onMoveUp");
        } else if (tan > stan && yy + height * xx / width > height) {
            directionView.setBackgroundResource(R.drawable.bg_remote_direction_down);
            sendKeyRunnable.startSendKey(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_DOWN.ordinal());
            map.put("direct", "onMoveBottom");
        } else if (tan > stan && yy + height * xx / width < height) {
            directionView.setBackgroundResource(R.drawable.bg_remote_direction_left);
            sendKeyRunnable.startSendKey(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_LEFT.ordinal());
            map.put("direct", "onMoveLeft");
        } else if (tan < stan && yy + height * xx / width > height) {
            directionView.setBackgroundResource(R.drawable.bg_remote_direction_right);
            sendKeyRunnable.startSendKey(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_RIGHT.ordinal());
            map.put("direct", "onMoveRight");
        }
        MobclickAgent.onEvent(this, "click_remote_touch_direct", map);
    }

    private void animateClickFeedback(int animViewResId) {
        // Shows the overlay, then fades it from 1 to 0 while scaling it to 1.5 over 200 ms. It
        // stays VISIBLE at alpha 0 afterwards.
        final View view = rootView.findViewById(animViewResId);
        view.setVisibility(View.VISIBLE);
        PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 1, 0);
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", 1F, 1.5F);
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", 1F, 1.5F);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, pvhAlpha,
            pvhScaleX, pvhScaleY).setDuration(ANIM_DURATION * 2);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        animator.start();
    }

    // 长按时先发送一次按键，500ms 后每 150ms 重复发送
    private class SendKeyRunnable implements Runnable {
        /**
         * -1 until the first call to startSendKey.
         */
        private int keyCode = -1;

        @Override
        public void run() {
            Log.d(TAG, "sendKeyRunnable: " + keyCode);
            sendKey(keyCode);
            // Reposts itself every 150 ms until a release removes it from uiHandler.
            uiHandler.postDelayed(this, 150);
        }

        public void startSendKey(int key) {
            Log.d(TAG, "startSendKey: " + key);
            keyCode = key;
            // The first send is immediate, and repeats begin after 500 ms. Held for one second,
            // the key goes out at 0, 500, 650, 800 and 950 ms, five times in all.
            sendKey(keyCode);
            uiHandler.postDelayed(this, 500);
        }
    }

    private void seekToPosition(int position, boolean seek) {
        // Follows the same pattern as adjustVolume: with no connected device it logs jumpToConnect
        // and opens the connect dialog, and otherwise it logs normal and seeks.
        if (deviceManager.getConnectedDeviceInfo() == null) {
            // 手机没有连接上电视
            HashMap<String, String> map = new HashMap<>();
            map.put("status", "jumpToConnect");
            MobclickAgent.onEvent(this, "remote_touch_progress", map);
            ConnectDialogActivity.openConnectDialog(0);
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("status", "normal");
        MobclickAgent.onEvent(this, "remote_touch_progress", map);

        deviceManager.seekTo(position, seek);
    }

    private void onTouchUp(View view, MotionEvent motionEvent) {
        // A seek gesture sends seekTargetPosition and drops the base. A volume gesture sends
        // pendingVolume and keeps it as the new base. Anything else is handled as a tap on the
        // direction pad.
        if (changingPosition) {
            Log.d(TAG, "touchUp: mChangePosition");
            seekToPosition(seekTargetPosition, true);
            seekBasePosition = -1;
        } else if (changingVolume) {
            Log.d(TAG, "touchUp: mChangeVolume");
            adjustVolume(pendingVolume);
            volumeBaseValue = pendingVolume;
        } else {
            handleDirectionTap(view, motionEvent);
        }
    }

    // 小维有没有安装
    private void checkXiaoweiInstalled() {
        // Reads a cached preference flag, false when never stored, and shows a toast only when the
        // flag is false.
        boolean cacheData = PreferenceHelper.getBoolean(BaseApplication.getContext(),
            "XIAOWEI_AI_APP_STATUS_RESULT_V1", false);
        Boolean xiaowei_ai_app_status_result_v1 = cacheData;
        if (!xiaowei_ai_app_status_result_v1) {
            // 提示安装
            ToastHelper.showGlobalShort("电视未安装小维AI，请手动安装启动", true);
        }
    }

    private void reportGuideClick(String result) {
        HashMap<String, String> map = new HashMap<>();
        // The action is open when the guide is opened and close when it is dismissed.
        map.put("action", result);
        MobclickAgent.onEvent(BaseApplication.getContext(), "click_remote_first_guide", map);
    }

    private void sendSkyCommand(String key) {
        // Sends the command name as text through the remote manager, for example the play data
        // request.
        deviceManager.sendTextCommand(key);
    }

    // 是否支持截屏   SCREEN_SHOT_APP_STATUS_RESULT
    private boolean isScreenShotSupported() {
        // Defaults to false, so screenshots stay blocked until a true value has been stored under
        // this key.
        return PreferenceHelper.getBoolean(BaseApplication.getContext(),
            "SCREEN_SHOT_APP_STATUS_RESULT", false);
    }

    private boolean hasStoragePermission() {
        // Below Android M the permission counts as granted, so this returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = ContextCompat.checkSelfPermission(RemoteDialogActivity
                        .this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void setRemoteListeners(boolean bl) {
        // Attaches or detaches, as one set, the direction handler, both volume handlers and the
        // touch pad callback. The null checks let it run before the views exist.
        if (bl) {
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
                touchView.setRemoteCtrlCallback(touchCallback);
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
     * 记录按下位置
     *
     * @param x
     * @param y
     */
    private void recordTouchStart(float x, float y) {
        // Called on every DOWN, so flags left over from the previous gesture never carry into the
        // next one.
        touchDownX = x;
        touchDownY = y;
        changingPosition = false;
        changingVolume = false;
    }

    private void loadSources() {
        // Clears the list before the request, and the callback adds to it. For enumCount 3 with
        // enum0 HDMI1, enum1 empty, enum2 TV and current TV, it adds two sources with TV selected,
        // skipping the empty name.
        sources.clear();
        dlnaManager.getTVSource(new DeviceCallbacks.SourceInfoCallback() {
            @Override
            public void onSourceInfo(String info) {
                Log.d(TAG, "onSourceInfo: " + info);
                try {
                    JSONObject jsonObject = new JSONObject(info);
                    int enumCount = jsonObject.optInt("enumCount");
                    String current = jsonObject.optString("current");
                    for (int i = 0; i < enumCount; i++) {
                        String name = jsonObject.optString("enum" + i);
                        if (!TextUtils.isEmpty(name)) {
                            Source source = new Source();
                            source.name = name;
                            source.isSelected = name.equals(current);
                            sources.add(source);
                        }
                    }
                    // moreView receives data only when at least one named source was found. A
                    // parse error is printed and leaves the list as far as it was filled.
                    if (!sources.isEmpty()) {
                        moreView.setSystemInfoData(sources, current);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onSourceInfoError(Exception e) {
                Log.w(TAG, "onSourceInfoError: " + e.getMessage());

            }
        });
    }

    private void detectSwipeDirection(float distanceX, float distanceY) {
        // Each axis is compared with touchThreshold. A move of dx 100 and dy 30 starts a seek from
        // currentTime, and dy 90 with dx 40 starts a volume change. dx 90 with dy 90 sets neither,
        // because one axis must be strictly larger.
        if (distanceX > touchThreshold || distanceY > touchThreshold) {
            if (distanceX >= touchThreshold && distanceX > distanceY) {
                changingPosition = true;
                seekBasePosition = currentTime;
                seekStartTime = seekBasePosition;
            } else if (distanceY >= touchThreshold && distanceY > distanceX) {
                changingVolume = true;
                volumeBaseValue = volumeValue;
            }
        }
    }

    private void exitVoiceMode() {
        // Restores the idle button look and text, hides the voice panel, stops the wave, and shows
        // the top expand area and the bottom keys again.
        bottomVoiceLayout.setBackgroundResource(R.drawable.bg_transparent_stroke_b_3_round_50);
        voiceText.setText("按住说话");
        voiceView.hide();
        voiceView.setWaveStop(true);

        topExpandLayout.setVisibility(View.VISIBLE);
        bottomKeyLayout.setVisibility(View.VISIBLE);
    }

    private void parseStatusData(String data) {
        // Three separate try blocks, so a failure in one field does not stop the others. Volume
        // keeps its old value on Integer.MIN_VALUE, mute goes to the more panel, and totalTime
        // falls back to 0.
        SRTDEData srtdeData = new SRTDEData(data);
        try {
            int parsedVolume = srtdeData.getIntValue("volumeValue");
            if (parsedVolume != Integer.MIN_VALUE) {
                volumeValue = parsedVolume;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            muted = srtdeData.getBooleanValue("isMute");
            if (moreView != null) {
                moreView.setMuteData(muted);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            totalTime = srtdeData.getIntValue("totalTime");
            if (totalTime == Integer.MIN_VALUE) {
                totalTime = 0;
            }
        } catch (Exception e) {
            totalTime = 0;
        }
    }

}
