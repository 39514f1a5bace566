/*
 * Drives a connected TV from a two-page remote screen: page 0 is a touch pad with back, home and
 * menu keys, and page 1 has playback controls with seek and volume gestures. Each gesture callback
 * becomes a key, seek, volume or mute command on the ServiceConnector singleton, often with an
 * analytics event. The TV's replies come back through deviceInfoCallback and are parsed into the
 * shared fields currentTime, totalTime, volumeValue and isMuted, which feed the seek bar and the
 * playback views. The seek bar is a single shared view whose height, touchability and time labels
 * change with the pager position. One handler queue schedules the hiding of the tips image and the
 * volume overlay.
 */
package com.selsarix.tvpi.module.remote;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.base.BaseActivity;
import com.selsarix.tvpi.module.remote.widget.RemoteCtrlBottomView;
import com.selsarix.tvpi.module.remote.widget.RemoteCtrlView;
import com.selsarix.tvpi.module.remote.widget.RemotePlayCtrlBottomView;
import com.selsarix.tvpi.module.remote.widget.RemotePlayCtrlView;
import com.selsarix.tvpi.library.utils.ScreenUtils;
import com.selsarix.tvpi.utils.TimeUtils;
import com.selsarix.tvpi.views.commondialog.CommonDialogFragment;
import com.selsarix.tvpi.views.commondialog.CommonModel;
import com.selsarix.delib.deservice.def.SRTDEServicesCmdDef;
import com.selsarix.delib.deservice.def.ObbetiaKeyMap;
import com.obbetia.lafite.connect.ServiceConnector;
import com.obbetia.lafite.service.PlayDataParser;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers its device-info callback in onCreate and removes it in onDestroy. Leaves for
 * ConnectActivity whenever it resumes with no connected device.
 */
public class RemoteActivity extends BaseActivity {

    private static final String TAG = RemoteActivity.class.getSimpleName();
    private RemoteCtrlView remoteCtrlView;
    private RemoteCtrlBottomView remoteCtrlBottomView;
    private RemotePlayCtrlView remotePlayCtrlView;
    private RemotePlayCtrlBottomView remotePlayCtrlBottomView;
    private View ctrlPage; // 基本遥控
    private View playPage; // 播放遥控
    private ViewPager ctrlPager;
    private SeekBar seekBar;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private ImageView tipsImage; // 遥控操作说明
    private ImageView indicatorDot; // 指示圆点
    /**
     * Last volume reported by the TV. It is only replaced by a parsed value, and it seeds the
     * start point of a volume gesture.
     */
    private int volumeValue = 0;
    /**
     * Playback position in the units TimeUtils.getSeekString formats. The seek bar uses the same
     * units because its max is set to totalTime.
     */
    private int currentTime = 0;
    private int totalTime = 0;
    private boolean isDragging = false;// 标志是否正在拖动
    /**
     * handleTimeData moves the seek bar only while this is 0. Nothing in this class assigns it.
     */
    private int seekState = 0;
    /**
     * Returned from the seek bar's touch listener. A true value consumes every touch, so the bar
     * cannot be dragged directly.
     */
    private boolean seekBarTouchable = true;

    /**
     * Stays -1 outside a drag, so the check progress > dragStartProgress is true for any
     * non-negative progress and the view is told it is moving forward.
     */
    private int dragStartProgress = -1;// 拖动开始的进度
    /**
     * Local copy of the TV's mute state. It is overwritten by play data and toggled or set by the
     * volume gestures.
     */
    private boolean isMuted = false; // 是否静音
    private final ActivityHandler handler = new ActivityHandler(this);

    /**
     * Holds the activity only weakly, so runnables still queued here do not keep a finished
     * activity alive. handleMessage does nothing, so the class is used only to post and clear
     * runnables.
     */
    private static class ActivityHandler extends Handler {
        private final WeakReference<Activity> activityRef;

        public ActivityHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be looked up in initViews before initListeners attaches callbacks to them,
        // which sets this order.
        setContentView(R.layout.activity_remote);
        initViews();
        // The callback is registered before the PLAYDATA request is sent, so the TV's reply can
        // reach handlePlayData and fill in volume, mute and total time.
        initListeners();

        // 添加设备信息回调
        ServiceConnector.getInstance(getApplicationContext()).addDeviceInfoCallbacks(deviceInfoCallback);
        // 请求初始信息
        sendTextCommand(SRTDEServicesCmdDef.SkyDEServiceInfoEnum.SKY_INFO_GET_PLAYDATA.toString());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG); //统计页面
        // With no connected device nothing can be sent, so the user is sent to ConnectActivity and
        // this screen closes.
        if (ServiceConnector.getInstance(getApplicationContext()).getConnectedDeviceInfo() == null) {
            // 没有已连接的设备
            startActivity(new Intent(this, ConnectActivity.class));
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending hideTipsTask and hideVolumeTask runs so they cannot touch views after
        // destroy.
        handler.removeCallbacksAndMessages(null);
        // The anonymous callback holds a reference to this activity, so it must be removed from
        // the long-lived connector here.
        ServiceConnector.getInstance(getApplicationContext()).removeDeviceInfoCallbacks(deviceInfoCallback);
    }

    private void initViews() {
        tipsImage = (ImageView) findViewById(R.id.remote_tips_iv);

        findViewById(R.id.remote_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.remote_power_off).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPowerOffDialog();
                MobclickAgent.onEvent(RemoteActivity.this, "click_remote_power_off");
            }
        });

        // Both pages are inflated once with no parent. The pager adapter then attaches these same
        // instances instead of inflating per position.
        ctrlPage = LayoutInflater.from(this).inflate(R.layout.activity_remote_page_ctrl, null);
        remoteCtrlView = (RemoteCtrlView) ctrlPage.findViewById(R.id.remote_ctrl);
        remoteCtrlBottomView = (RemoteCtrlBottomView) ctrlPage.findViewById(R.id.remote_ctrl_bottom);

        playPage = LayoutInflater.from(this).inflate(R.layout.activity_remote_page_play_ctrl, null);
        remotePlayCtrlView = (RemotePlayCtrlView) playPage.findViewById(R.id.remote_play_ctrl);
        remotePlayCtrlBottomView = (RemotePlayCtrlBottomView) playPage.findViewById(R.id.remote_play_ctrl_bottom);

        ctrlPager = (ViewPager) findViewById(R.id.remote_ctrl_pager);
        ctrlPager.setAdapter(pagerAdapter);

        seekBar = (SeekBar) findViewById(R.id.remote_seekbar);
        currentTimeText = (TextView) findViewById(R.id.remote_current_time);
        totalTimeText = (TextView) findViewById(R.id.remote_total_time);

        // 操作说明
        handler.postDelayed(hideTipsTask, 3000);

        indicatorDot = (ImageView) findViewById(R.id.remote_indicator_dot);
    }

    private void initListeners() {
        ctrlPager.addOnPageChangeListener(pageChangeListener);

        // Touch-pad page: each swipe or tap becomes one d-pad key command, and swipes also log
        // their direction to analytics.
        remoteCtrlView.setRemoteCtrlCallback(new RemoteCtrlView.RemoteCtrlCallback() {
            @Override
            public void onActionDown() {
                // Clears every pending task on the shared handler, which includes a pending
                // hideVolumeTask, then hides the tips at once on the first touch.
                handler.removeCallbacksAndMessages(null);
                handler.post(hideTipsTask);
            }

            @Override
            public void onConfirm() {
                Log.d(TAG, "onConfirm: ");
                sendKeyCommand(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_CENTER.ordinal());
            }

            @Override
            public void onMoveLeft() {
                Log.d(TAG, "onMoveLeft: ");
                sendKeyCommand(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_LEFT.ordinal());

                HashMap<String, String> onMoveLeftMap = new HashMap<>();
                onMoveLeftMap.put("direct", "onMoveLeft");
                MobclickAgent.onEvent(RemoteActivity.this, "click_remote_touch_direct", onMoveLeftMap);
            }

            @Override
            public void onMoveRight() {
                Log.d(TAG, "onMoveRight: ");
                sendKeyCommand(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_RIGHT.ordinal());

                HashMap<String, String> onMoveRightMap = new HashMap<>();
                onMoveRightMap.put("direct", "onMoveRight");
                MobclickAgent.onEvent(RemoteActivity.this, "click_remote_touch_direct", onMoveRightMap);
            }

            @Override
            public void onMoveTop() {
                Log.d(TAG, "onMoveTop: ");
                sendKeyCommand(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_UP.ordinal());

                HashMap<String, String> onMoveTopMap = new HashMap<>();
                onMoveTopMap.put("direct", "onMoveTop");
                MobclickAgent.onEvent(RemoteActivity.this, "click_remote_touch_direct", onMoveTopMap);
            }

            @Override
            public void onMoveBottom() {
                Log.d(TAG, "onMoveBottom: ");
                sendKeyCommand(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_DOWN.ordinal());

                HashMap<String, String> onMoveBottomMap = new HashMap<>();
                onMoveBottomMap.put("direct", "onMoveBottom");
                MobclickAgent.onEvent(RemoteActivity.this, "click_remote_touch_direct", onMoveBottomMap);
            }
        });

        // Bottom bar of page 0: back, home and settings map to the BACK, HOME and MENU keys.
        remoteCtrlBottomView.setmRemoteCtrlBottomCallback(new RemoteCtrlBottomView.RemoteCtrlBottomCallback() {
            @Override
            public void onBack() {
                Log.d(TAG, "onBack: ");
                sendKeyCommand(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_BACK.ordinal());

                MobclickAgent.onEvent(RemoteActivity.this, "click_remote_touch_back");
            }

            @Override
            public void onHome() {
                Log.d(TAG, "onHome: ");
                sendKeyCommand(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_HOME.ordinal());

                MobclickAgent.onEvent(RemoteActivity.this, "click_remote_touch_home");
            }

            @Override
            public void onSetting() {
                Log.d(TAG, "onSetting: ");
                sendKeyCommand(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_MENU.ordinal());

                MobclickAgent.onEvent(RemoteActivity.this, "click_remote_touch_setting");
            }
        });

        // Playback page: horizontal drags scrub the shared seek bar, vertical drags adjust volume,
        // and taps confirm.
        remotePlayCtrlView.setRemoteCtrlCallback(new RemotePlayCtrlView.RemotePlayCtrlCallback() {
            @Override
            public void onActionDown() {
                handler.removeCallbacksAndMessages(null);
                handler.post(hideTipsTask);
            }

            @Override
            public void onConfirm() {
                Log.d(TAG, "onConfirm: ");
                sendKeyCommand(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_CENTER.ordinal());
            }

            @Override
            public void onProgressChanged(int progress) {
                // Setting the seek bar's progress also fires its own change listener, which
                // updates the current-time text from the same value.
                seekBar.setProgress(progress);
                // Second argument is true when the drag has moved past where it started. For
                // example, a start of 300 and a progress of 310 gives true, and 290 gives false.
                remotePlayCtrlView.setProgress(progress, progress > dragStartProgress);
                remotePlayCtrlView.setDurantion(seekBar.getMax());
            }

            @Override
            public void onStartTrackingTouch() {
                // Records the bar's position when the drag starts so the view can show the offset.
                // isDragging then keeps incoming time reports from moving the bar.
                remotePlayCtrlView.setDownPosition(seekBar.getProgress());
                remotePlayCtrlView.showProgress();
                isDragging = true;
                dragStartProgress = seekBar.getProgress();
            }

            @Override
            public void onStopTrackingTouch() {
                // The seek is sent only once, on release, with the bar's final progress.
                seekTo(seekBar.getProgress(), true);
                remotePlayCtrlView.hideProgress();
                isDragging = false;
                dragStartProgress = -1;

                MobclickAgent.onEvent(RemoteActivity.this, "click_remote_play_drag");
            }

            @Override
            public void onVolumeChaged(int volume) {
                remotePlayCtrlView.setVolume(volume);
                // Volume display is scaled to 0–100.
                remotePlayCtrlView.setVolumeMax(100);

                // Only mute transitions send commands while dragging. Reaching 0 or less mutes,
                // even if already muted. Rising above 0 while muted unmutes. Any other value only
                // updates the display until onStopVolumeTouch sends it.
                if (volume > 0 && isMuted) {
                    // 取消静音
                    isMuted = false;
                    setVoiceMute(isMuted);

                    remotePlayCtrlView.showVolume();
                    remotePlayCtrlView.setVoiceMute(isMuted);
                    remotePlayCtrlBottomView.setVoiceMute(isMuted);

                } else if (volume <= 0) {
                    // 设为静音
                    isMuted = true;
                    setVoiceMute(isMuted);

                    remotePlayCtrlView.showVolume();
                    remotePlayCtrlView.setVoiceMute(isMuted);
                    remotePlayCtrlBottomView.setVoiceMute(isMuted);
                }
            }

            @Override
            public void onStartVolumeTouch() {
                remotePlayCtrlView.setDownVolume(volumeValue); // 记录初始音量
                remotePlayCtrlView.showVolume();
            }

            @Override
            public void onStopVolumeTouch(int volume) {
                // The actual volume command is sent only when the finger lifts.
                setVolume(volume);
                remotePlayCtrlView.hideVolume();

                Map<String, String> stopVolumeTouchMap = new HashMap<>();
                stopVolumeTouchMap.put("volume", "volume");
                MobclickAgent.onEvent(RemoteActivity.this, "click_remote_play_volume", stopVolumeTouchMap);
            }
        });

        remotePlayCtrlBottomView.setRemotePlayCtrlBottomCallback(new RemotePlayCtrlBottomView.RemotePlayCtrlBottomCallback() {
            @Override
            public void onPre() {
                Log.d(TAG, "onPre: ");
                // Previous and next reuse the LEFT and RIGHT d-pad keys.
                sendKeyCommand(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_LEFT.ordinal());

                MobclickAgent.onEvent(RemoteActivity.this, "click_remote_play_pre");
            }

            @Override
            public void onVoice() {
                Log.d(TAG, "onVoice: ");
                // 切换静音
                isMuted = !isMuted;
                setVoiceMute(isMuted);

                remotePlayCtrlView.showVolume();
                remotePlayCtrlView.setVoiceMute(isMuted);
                remotePlayCtrlBottomView.setVoiceMute(isMuted);

                // Leaves the volume overlay visible for 500 ms as feedback for the toggle.
                handler.postDelayed(hideVolumeTask, 500);

                MobclickAgent.onEvent(RemoteActivity.this, "click_remote_play_silence");
            }

            @Override
            public void onNext() {
                Log.d(TAG, "onNext: ");
                sendKeyCommand(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_RIGHT.ordinal());

                MobclickAgent.onEvent(RemoteActivity.this, "click_remote_play_next");
            }
        });

        // 返回true时拦截触摸，SeekBar不响应拖动
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            // Consuming the event stops the SeekBar's own drag handling. updateTimeVisibility sets
            // this flag to true on page 0 and false on page 1.
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return seekBarTouchable;
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                currentTimeText.setText(TimeUtils.getSeekString(progress));
                remotePlayCtrlView.setProgress(progress, progress > dragStartProgress);
                remotePlayCtrlView.setDurantion(seekBar.getMax());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.d("SeekBarChangeListener", "onStartTrackingTouch: ");
                remotePlayCtrlView.showProgress();
                isDragging = true;
                // Dragging the bar directly sets the same drag state as the playback pad's
                // gesture, so both paths suppress remote time updates.
                dragStartProgress = seekBar.getProgress();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.d("SeekBarChangeListener", "onStopTrackingTouch: ");
                seekTo(seekBar.getProgress(), true);
                remotePlayCtrlView.hideProgress();
                isDragging = false;
                dragStartProgress = -1;
                MobclickAgent.onEvent(RemoteActivity.this, "click_remote_play_drag");
            }
        });
    }

    // 发送快捷键命令
    private void sendKeyCommand(int keyCode) {
        ServiceConnector connectionManager = ServiceConnector.getInstance(getApplicationContext());
        connectionManager.sendKeyCommand(keyCode);
    }

    // 进度拖动
    private void seekTo(int time, boolean isExecute) {
        ServiceConnector connectionManager = ServiceConnector.getInstance(getApplicationContext());
        connectionManager.seekTo(time, isExecute);
    }

    // 设置音量
    private void setVolume(int volume) {
        ServiceConnector connectionManager = ServiceConnector.getInstance(getApplicationContext());
        connectionManager.setVolume(volume);
    }

    // 设置静音
    private void setVoiceMute(boolean voiceMute) {
        ServiceConnector connectionManager = ServiceConnector.getInstance(getApplicationContext());
        connectionManager.setVoiceMute(voiceMute);
    }

    // 发送文本命令
    private void sendTextCommand(String cmd) {
        ServiceConnector connectionManager = ServiceConnector.getInstance(getApplicationContext());
        connectionManager.sendTextCommand(cmd);
    }

    // ViewPager适配器
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view;
            if (position == 0) {
                view = ctrlPage;
            } else {
                view = playPage;
            }
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            // Fixed at two pages to match the two inflated views.
            return 2;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    };

    // 页面变化监听
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Called continuously during a swipe, so the seek bar grows or shrinks with the finger
            // instead of jumping.
            updateSeekBarHeight(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            Log.d(TAG, "onPageSelected: " + position);

            // Switching pages also flips whether the seek bar accepts touches.
            updateTimeVisibility(position);

            if (position == 0) {
                // Clears any earlier hide timers so the new page's tips stay up for a full 3000
                // ms.
                handler.removeCallbacksAndMessages(null);
                tipsImage.setVisibility(View.VISIBLE);
                tipsImage.setImageResource(R.drawable.bg_remote_ctrl_tips);
                handler.postDelayed(hideTipsTask, 3000);

            } else if (position == 1) {
                handler.removeCallbacksAndMessages(null);
                tipsImage.setVisibility(View.VISIBLE);
                tipsImage.setImageResource(R.drawable.bg_remote_play_tips);
                handler.postDelayed(hideTipsTask, 3000);
            }

            // 指示圆点动画
            animateIndicator(position);

            HashMap<String, String> onPageSelectedMap = new HashMap<>();
            // Logs the selected position as a string, "0" or "1".
            onPageSelectedMap.put("switch_type", "" + position);
            MobclickAgent.onEvent(RemoteActivity.this, "click_remote_switch_mode", onPageSelectedMap);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    // 操作说明隐藏任务
    Runnable hideTipsTask = new Runnable() {
        @Override
        public void run() {
            tipsImage.setVisibility(View.GONE);
        }
    };

    // 隐藏音量
    Runnable hideVolumeTask = new Runnable() {
        @Override
        public void run() {
            remotePlayCtrlView.hideVolume();
        }
    };

    // SeekBar高度变化
    private void updateSeekBarHeight(int positon, float positionOffset) {
        ViewGroup.LayoutParams lp = seekBar.getLayoutParams();
        int heightMin = ScreenUtils.dp2Px(this, 4.0F);
        int heightMax = ScreenUtils.dp2Px(this, 44.0F);
        int deltaH = heightMax - heightMin;
        if (positon == 0) {
            lp.height = (int) (heightMin + deltaH * positionOffset);
        } else if (positon == 1) {
            // A zero offset is replaced with 1 so a settled playback page keeps the maximum height
            // instead of shrinking to the minimum.
            lp.height = (int) (heightMin + deltaH * (positionOffset == 0 ? 1 : positionOffset));
        }
        seekBar.setLayoutParams(lp);
    }

    // 进度显示
    private void updateTimeVisibility(int positon) {
        // Page 0 hides the time labels and makes the bar ignore touches. Page 1 shows them and
        // lets the bar be dragged.
        if (positon == 0) {// 基本遥控
            currentTimeText.setVisibility(View.GONE);
            totalTimeText.setVisibility(View.GONE);
            seekBarTouchable = true;
        } else if (positon == 1) {// 播放遥控
            currentTimeText.setVisibility(View.VISIBLE);
            totalTimeText.setVisibility(View.VISIBLE);
            seekBarTouchable = false;
        }
    }

    // 关机
    private void showPowerOffDialog() {
        // Entry 0 is the highlighted power-off item, and entry 1 is cancel. The callback relies on
        // this order to match the selected index.
        List<CommonModel> commonModelList = new ArrayList<>();
        CommonModel model1 = new CommonModel(0, null, R.color.colorText_ff6686, "关机");
        CommonModel model2 = new CommonModel(0, null, 0, "取消");
        commonModelList.add(model1);
        commonModelList.add(model2);
        CommonDialogFragment dialogFragment = CommonDialogFragment.getCommonInstance(commonModelList);
        dialogFragment.setCallBack(new CommonDialogFragment.CommonDialogCallback() {
            @Override
            public void getSelectedIndex(int selectedIndex) {
                Log.d(TAG, "getSelectedIndex: " + selectedIndex);
                // Only index 0 sends the POWER key. Cancel or any other index does nothing.
                if (selectedIndex == 0) {
                    sendKeyCommand(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_POWER.ordinal());
                }
            }
        });
        dialogFragment.show(getFragmentManager(), "DIALOG_FRAGMENT_TAG");
    }

    // 指示圆点动画
    private void animateIndicator(int position) {
        ObjectAnimator translationXAnim;
        if (position == 0) {
            // Moves 8 dp back to rest for page 0, or 0 to 8 dp for page 1, so the dot ends at its
            // page's slot.
            translationXAnim = ObjectAnimator.ofFloat(indicatorDot, "translationX", new float[]{ScreenUtils.dp2Px(this, 8.0F), 0});
        } else {
            translationXAnim = ObjectAnimator.ofFloat(indicatorDot, "translationX", new float[]{0, ScreenUtils.dp2Px(this, 8.0F)});
        }

        // Rises 6 dp and returns, so the dot lands at its original vertical position.
        ObjectAnimator translationYAnim = ObjectAnimator.ofFloat(indicatorDot, "translationY", new float[]{0, -ScreenUtils.dp2Px(this, 6.0F), 0});

        AnimatorSet animSet = new AnimatorSet();
        // Both moves run together for 300 ms at a constant rate.
        animSet.setDuration(300);
        animSet.setInterpolator(new LinearInterpolator());
        animSet.playTogether(translationXAnim, translationYAnim);
        animSet.start();
    }


    /**
     * Dispatches TV notifications by comparing cmd with the enum's string form. Any other command
     * is only logged.
     */
    private ServiceConnector.DeviceInfoCallback deviceInfoCallback = new ServiceConnector.DeviceInfoCallback() {
        @Override
        public void onReceiveNotifyInfo(final String session, final String cmd, final String value) {
            Log.d(TAG, "onReceiveNotifyInfo: cmd:" + cmd + "  value:" + value);

            // 时间信息
            if (SRTDEServicesCmdDef.SkyDEServiceInfoEnum.SKY_INFO_GET_TIMEDATA.toString().equals(cmd)) {
                handleTimeData(value);
            }

            // 其他播放信息
            if (SRTDEServicesCmdDef.SkyDEServiceInfoEnum.SKY_INFO_GET_PLAYDATA.toString().equals(cmd)) {
                handlePlayData(value);
            }
        }
    };

    // 处理播放时间信息
    private void handleTimeData(String value) {
        // Keeps the previous position so the seek bar is only moved when the reported time
        // actually changes.
        int tempCurrentprogress = currentTime;
        PlayDataParser playData = new PlayDataParser(value);
        try {
            currentTime = playData.getIntValue("curTime");
            // A result of Integer.MIN_VALUE, or any exception from parsing, resets the position to
            // 0.
            if (currentTime == Integer.MIN_VALUE) {
                currentTime = 0;
            }
        } catch (Exception ex) {
            currentTime = 0;
        }

        Log.d(TAG, "handlerTimeData: " + TimeUtils.getSeekString(tempCurrentprogress));
        Log.d(TAG, "handlerTimeData: " + TimeUtils.getSeekString(currentTime));
        Log.d(TAG, "handlerTimeData: " + TimeUtils.getSeekString(totalTime));

        // Skips moving the bar while the user drags or while seekState is nonzero. For example, a
        // previous 120 and a new 121 sets progress to 121, and a repeated 121 leaves the bar
        // alone.
        if (!isDragging && seekState == 0 && tempCurrentprogress != currentTime) { // 拖动和seek时，不去更新时间
            seekBar.setProgress(currentTime);
        }
        // Set on every report, even during a drag, until the bar's next progress change rewrites
        // it.
        currentTimeText.setText(TimeUtils.getSeekString(currentTime));
    }

    // 处理播放信息
    private void handlePlayData(String value) {
        PlayDataParser playData = new PlayDataParser(value);

        try { // 音量
            int parsedVolume = playData.getIntValue("volumeValue");
            // A result of Integer.MIN_VALUE, or a parsing exception, keeps the previously known
            // volume.
            if (parsedVolume != Integer.MIN_VALUE) {
                volumeValue = parsedVolume;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try { // 静音
            // If this throws, isMuted keeps its old value and neither view is updated.
            isMuted = playData.getBooleanValue("isMute");
            remotePlayCtrlView.setVoiceMute(isMuted);
            remotePlayCtrlBottomView.setVoiceMute(isMuted);

        } catch (Exception e) {
            e.printStackTrace();
        }

        try { // 总时间
            totalTime = playData.getIntValue("totalTime");
            // A missing or failed total time becomes 0, which also makes 0 the seek bar's max.
            if (totalTime == Integer.MIN_VALUE) {
                totalTime = 0;
            }
        } catch (Exception ex) {
            totalTime = 0;
        }

        // The seek bar's range is the total time, so progress and currentTime are in the same
        // units.
        seekBar.setMax(totalTime);
        totalTimeText.setText(TimeUtils.getSeekString(totalTime));
    }
}
