/*
 * Plays back a camera's cloud-stored recordings day by day. loadCloudDays fetches the days that
 * have recordings, marks the matching days in a seven-day strip and selects the newest one.
 * loadTimeline then fetches that day's time pieces into the timeline bar and starts playback, and
 * loadMotionInfo fills the event list. Playback runs through playCloudData, whose start and
 * completion callbacks, together with per-frame timestamps from the P2P listener, move the
 * timeline cursor and the checked list item. Day taps, calendar picks, item clicks and timeline
 * drags all choose a position in cloudDayBeans or a time range and feed these same loaders, while
 * a family of show methods posts overlay and control states to the UI thread.
 */
package com.sf.ipcamera.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.sf.ipcamera.R;
import com.sf.ipcamera.adapter.MoveEventAdapter;
import com.sf.ipcamera.calendar.CloudStorageSignDate;
import com.sf.ipcamera.calendar.CalendarDayAdapter;
import com.sf.ipcamera.dialog.CloudStorageCalendarDialog;
import com.sf.ipcamera.manager.TuyaHomeCache;
import com.sf.ipcamera.upgrade.CalendarDay;
import com.sf.ipcamera.upgrade.TimeRangeItem;
import com.selsarix.tvpi.library.utils.ScreenUtils;
import com.sf.ipcamera.utils.ToastUtils;
import com.tuya.smart.android.camera.sdk.TuyaIPCSdk;
import com.tuya.smart.android.camera.sdk.api.ITuyaIPCCloud;
import com.tuya.smart.android.camera.timeline.OnBarMoveListener;
import com.tuya.smart.android.camera.timeline.OnSelectedTimeListener;
import com.tuya.smart.android.camera.timeline.TimeBean;
import com.tuya.smart.android.camera.timeline.TuyaTimelineView;
import com.tuya.smart.api.service.MicroServiceManager;
import com.tuya.smart.camera.camerasdk.typlayer.callback.IRegistorIOTCListener;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OnP2PCameraListener;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationCallBack;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack;
import com.tuya.smart.camera.cloud.purchase.AbsCameraCloudPurchaseService;
import com.tuya.smart.camera.cloud.purchase.AbsCloudCallback;
import com.tuya.smart.camera.ipccamerasdk.cloud.ITYCloudCamera;
import com.tuya.smart.camera.middleware.cloud.CameraCloudSDK;
import com.tuya.smart.camera.middleware.cloud.bean.CloudDayBean;
import com.tuya.smart.camera.middleware.cloud.bean.TimePieceBean;
import com.tuya.smart.camera.middleware.cloud.bean.TimeRangeBean;
import com.tuya.smart.camera.middleware.widget.AbsVideoViewCallback;
import com.tuya.smart.camera.middleware.widget.TuyaCameraView;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.umeng.analytics.MobclickAgent;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class CameraCloudStorageActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Device id read from the launching intent; used for every cloud request, the device listener
     * and the purchase lookup.
     */
    private String deviceId;
    private RelativeLayout videoContainer, titleLayout, timelineLayout;
    private LinearLayout calendarLayout;
    private ImageView backFullScreenButton, soundFullScreenButton,
            backButton, playStateButton, deleteButton, soundButton, bigScreenButton, calendarButton;
    /**
     * Last mute value reported by the SDK; starts at 1, matching the sound buttons being selected
     * in initData, and the sound clicks request the opposite value.
     */
    private int muteState = 1;
    private ITuyaDevice tuyaDeviceInstance;
    private RecyclerView cloudTimeList;

    private ITYCloudCamera cloudCamera;
    private CameraCloudSDK cloudSdk;
    private int p2pType;
    private TuyaTimelineView timeline;

    /**
     * Days that have cloud recordings, as returned by getCloudDays; currentDayPosition indexes
     * into this list.
     */
    private List<CloudDayBean> cloudDayBeans = new ArrayList<>();
    /**
     * Time pieces of the day currently loaded by loadTimeline; replaced on each successful load
     * and read by the timeline drag listener.
     */
    private List<TimePieceBean> timePieceBeans = new ArrayList<>();
    private LinearLayout offlineLayout, noWifiLayout, loadingLayout, loadingFailedLayout, sevenDaysLayout, noDataLayout;
    private NetWorkStateReceiver netWorkStateReceiver;
    private TuyaCameraView tuyaCameraView;
    private boolean isLandscape;
    private ImageView loadingImage;
    private String cloudSecret = "";
    private String placeholderText = "";

    /**
     * Set only from SDK callbacks (play start, pause and resume), so it reflects the last
     * confirmed state rather than the button icon.
     */
    private boolean isPlaying = false;
    /**
     * Index of the event-list item containing the latest played timestamp; stays -1 until
     * updatePlayingPosition finds a match.
     */
    private int playingIndex = -1;
    private LinearLayout mLlLoadingFailed;
    private TextView mTxtLiveVideoClickToRetry;
    private MoveEventAdapter mMoveEventAdapter;
    /**
     * dayViews and dayItems are parallel lists filled together in initDayStrip, so index i in one
     * always describes the same day as index i in the other.
     */
    private List<View> dayViews = new ArrayList<>();
    private List<CalendarDay> dayItems = new ArrayList<>();
    /**
     * Static, so the selected day is shared by every instance of this activity and outlives a
     * single one; initDayStrip resets it to today.
     */
    public static CalendarDay selectedDate;
    /**
     * Index into cloudDayBeans of the day being shown; the calendar callback sets it to
     * cloudDayBeans.size() to mean that no recorded day matched.
     */
    private int currentDayPosition;
    private CloudStorageCalendarDialog calDialog;

    /**
     * Reads the launch extras, creates the cloud camera and binds it to the video view. It must
     * run after setupTimeList, because it hands the secret to mMoveEventAdapter.
     */
    private void initData() {
        Intent intent = getIntent();
        // Without an intent, nothing here runs, so cloudCamera and deviceId stay null.
        if (intent == null) return;
        deviceId = intent.getStringExtra("intent_devId");
        p2pType = getIntent().getIntExtra("intent_p2p_type", -1);
        cloudSecret = getIntent().getStringExtra("EncryptKey");
        mMoveEventAdapter.setCloudSecret(cloudSecret);
        cloudSdk = new CameraCloudSDK();
        ITuyaIPCCloud cloudInstance = TuyaIPCSdk.getCloud();
        // cloudCamera stays null when the SDK returns no cloud instance; most later calls check
        // for that.
        if (cloudInstance != null) cloudCamera = cloudInstance.createCloudCamera();

        // The callback is installed before createVideoView so that the onCreated event for the new
        // view is not missed.
        tuyaCameraView.setViewCallback(new AbsVideoViewCallback() {
            @Override
            public void onCreated(Object view) {
                super.onCreated(view);
                // Only a view that implements IRegistorIOTCListener can receive cloud frames, so
                // other view types are left unbound.
                if (view instanceof IRegistorIOTCListener) {
                    if (cloudCamera != null)
                        cloudCamera.generateCloudCameraView((IRegistorIOTCListener) view);
                }
            }
        });

        tuyaCameraView.createVideoView(p2pType);
        if (cloudCamera != null) {
            // The application cache directory is given to the SDK as the working path for this
            // device's cloud data.
            String ipcFilePath = getApplication().getCacheDir().getPath();
            cloudCamera.createCloudDevice(ipcFilePath, deviceId);
        }
        soundButton.setSelected(true);
        soundFullScreenButton.setSelected(true);

    }

    /**
     * Looks up the views and wires their click handlers, sizes the video area and installs the
     * timeline listeners. It must run first in onCreate because later steps use these fields.
     */
    private void initView() {
        videoContainer = findViewById(R.id.rl_camera_video_view_cloud_storage_activity);
        titleLayout = findViewById(R.id.rl_title_cloud_storage_activity);
        calendarLayout = findViewById(R.id.calendar_layout_cloud_storage_activity);
        timelineLayout = findViewById(R.id.timeline_layout_cloud_storage_activity);
        soundFullScreenButton = findViewById(R.id.img_camera_sound_full_screen_cloud_storage_activity);
        soundFullScreenButton.setOnClickListener(this);
        backFullScreenButton = findViewById(R.id.camera_back_full_screen_cloud_storage_activity);
        backFullScreenButton.setOnClickListener(this);
        backButton = findViewById(R.id.img_return_cloud_storage_activity);
        backButton.setOnClickListener(this);
        timeline = findViewById(R.id.timeline_cloud_storage_activity);
        playStateButton = findViewById(R.id.img_play_state_cloud_storage_activity);
        playStateButton.setOnClickListener(this);
        deleteButton = findViewById(R.id.img_delete_cloud_storage_activity);
        deleteButton.setOnClickListener(this);

        soundButton = findViewById(R.id.img_camera_sound_cloud_storage_activity);
        soundButton.setOnClickListener(this);
        bigScreenButton = findViewById(R.id.img_camera_big_cloud_storage_activity);
        bigScreenButton.setOnClickListener(this);
        cloudTimeList = findViewById(R.id.recyclerView_play_state_cloud_storage_activity);
        tuyaCameraView = findViewById(R.id.camera_video_view_cloud_storage_activity);
        calendarButton = findViewById(R.id.img_calendar_cloud_storage_activity);
        calendarButton.setOnClickListener(this);
        sevenDaysLayout = findViewById(R.id.play_7days_layout_cloud_storage_activity);
        mLlLoadingFailed = findViewById(R.id.ll_camera_loading_failed_cloud_storage_activity);
        mTxtLiveVideoClickToRetry = findViewById(R.id.txt_camera_loading_failed_retry_cloud_storage_activity);
        mTxtLiveVideoClickToRetry.setOnClickListener(this);
        noWifiLayout = findViewById(R.id.ll_no_wifi_cloud_storage_activity);
        loadingLayout = findViewById(R.id.ll_camera_loading_cloud_storage_activity);
        loadingImage = findViewById(R.id.img_camera_loading_cloud_storage_activity);
        offlineLayout = findViewById(R.id.llcamera_offline_cloud_storage_activity);
        noDataLayout = findViewById(R.id.ll_no_data_container_cloud_storage_activity);
        noDataTipText = findViewById(R.id.txt_no_data_tip_cloud_storage_activity);
        // Fixes the portrait video area to 16:9 with integer math: a 1080 px wide screen gives
        // 1080 / 16 = 67, then 67 * 9 = 603 px high.
        int width = ScreenUtils.getDeviceWidth(this);
        RelativeLayout.LayoutParams videoContainerLayoutParams = new RelativeLayout
                .LayoutParams(width, width / 16 * 9);
        videoContainer.setLayoutParams(videoContainerLayoutParams);
        timeline.setOnBarMoveListener(new OnBarMoveListener() {
            @Override
            public void onBarMoveFinish(long l, long timePoint, long l2) {
                timeline.setCanQueryData();
                timeline.setQueryNewVideoData(false);
                if (timePieceBeans.size() > 0 && l != -1 && timePoint != -1) {
                    playCloudData((int) l, (int) timePoint, false);
                }
            }

            @Override
            public void onBarActionDown() {

            }

            @Override
            public void onBarMove(long l, long l2, long l3) {

            }
        });

        timeline.setOnSelectedTimeListener(new OnSelectedTimeListener() {
            @Override
            public void onDragging(long l, long l2) {

            }
        });
    }

    /**
     * Asks the SDK for the mute state without a callback, so no result is read here.
     */
    public void getMuteValue() {
        if (cloudCamera != null) cloudCamera.getCloudMute();
    }


    /**
     * Dispatches every registered control by view id; each branch is independent and only one runs
     * per click.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_return_cloud_storage_activity) finish();
        else if (v.getId() == R.id.img_play_state_cloud_storage_activity) {
            // Play and pause do nothing while the event list is empty. The icon is swapped before
            // the SDK answers, and the pause or resume callbacks update isPlaying later.
            if (mMoveEventAdapter != null) {
                if (mMoveEventAdapter.getData() == null || mMoveEventAdapter.getData().isEmpty()) {
                    return;
                }
            }
            if (isPlaying) {
                playStateButton.setImageResource(R.drawable.play_icon);
                pausePlayback();
            } else {
                playStateButton.setImageResource(R.drawable.pause_icon);
                resumePlayback();
            }
        } else if (v.getId() == R.id.img_delete_cloud_storage_activity) {
            // Deletion needs a selected day and is refused for today or for an empty event list,
            // each with a toast; otherwise the confirmation dialog decides.
            if (selectedDate != null) {
                if (isTodaySelected()) {
                    ToastUtils.showToast(this, "无法删除当天的视频");
                } else {
                    if (mMoveEventAdapter != null) {
                        if (mMoveEventAdapter.getData() == null || mMoveEventAdapter.getData().isEmpty()) {
                            ToastUtils.showToast(this, "视频已清空");
                            return;
                        }
                    }
                    showDeleteDialog();
                }
            }
        } else if (v.getId() == R.id.img_camera_sound_cloud_storage_activity) {
            // Toggles between 0 and 1: with muteState 1 this requests 0, and any non-zero state
            // also requests 0.
            setMuteValue(muteState != 0 ? 0 : 1);
        } else if (v.getId() == R.id.img_camera_big_cloud_storage_activity) {
            // Rotation requests only change the orientation; onConfigurationChanged does the
            // relayout for each orientation.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (v.getId() == R.id.camera_back_full_screen_cloud_storage_activity) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (v.getId() == R.id.img_camera_sound_full_screen_cloud_storage_activity) {
            setMuteValue(muteState != 0 ? 0 : 1);
        } else if (v.getId() == R.id.img_calendar_cloud_storage_activity) {
            // A new dialog is built on every tap and kept in calDialog so that the calendar
            // listeners in onCreate can update and dismiss it.
            calDialog = new CloudStorageCalendarDialog
                    .CloudStorageCalendarDialogBuilder(this).create();
            calDialog.show();
            if (selectedDate != null) {
                calDialog.setCurrentDate(selectedDate);
            }
            calDialog.setCloudDayBeans(cloudDayBeans);

        } else if (v.getId() == R.id.txt_camera_loading_failed_retry_cloud_storage_activity) {
            // Resets every status layer and control, then reloads the day list when none is
            // loaded, else the current day's timeline.
            enableAllControls();
            if (cloudDayBeans.isEmpty()) {
                loadCloudDays();
            } else {
                loadTimeline();
            }
        }
    }

    /**
     * Hides all four status overlays, stops the spinner and re-enables every control. Unlike
     * updateDeleteButton, it enables delete even when today is selected.
     */
    private void enableAllControls() {
        this.runOnUiThread(() -> {
            noWifiLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            offlineLayout.setVisibility(View.GONE);
            mLlLoadingFailed.setVisibility(View.GONE);

            loadingImage.clearAnimation();
            deleteButton.setEnabled(true);
            soundButton.setAlpha(1f);
            soundButton.setEnabled(true);
            soundFullScreenButton.setAlpha(1f);
            soundFullScreenButton.setEnabled(true);
            setPlayStateDimmed(1f);
            playStateButton.setEnabled(true);
        });
    }

    /**
     * Switches between a fullscreen landscape layout and the portrait layout by reading the
     * resulting orientation, not newConfig; other orientations change nothing.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
            Log.i("totem", "onConfigurationChanged 屏幕  横屏");
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            videoContainer = findViewById(R.id.rl_camera_video_view_cloud_storage_activity);
            titleLayout.setVisibility(View.GONE);
            calendarLayout.setVisibility(View.GONE);

            backFullScreenButton.setVisibility(View.VISIBLE);
            soundFullScreenButton.setVisibility(View.VISIBLE);

            // In landscape, the video fills the parent and the 60 dp timeline is pinned to the
            // bottom, so it overlays the video.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout
                    .LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            videoContainer.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams timelineParams = new RelativeLayout
                    .LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    ScreenUtils.dp2Px(this, 60));
            timelineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            timelineLayout.setLayoutParams(timelineParams);

        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            isLandscape = false;
            Log.i("totem", "onConfigurationChanged 屏幕  竖屏");
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            backFullScreenButton.setVisibility(View.GONE);
            soundFullScreenButton.setVisibility(View.GONE);

            titleLayout.setVisibility(View.VISIBLE);
            calendarLayout.setVisibility(View.VISIBLE);
            int width = ScreenUtils.getDeviceWidth(this);
            // Portrait restores the 16:9 height and puts the timeline back below the video
            // container.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                    (width, width / 16 * 9);
            videoContainer.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams timelineParams = new RelativeLayout
                    .LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    ScreenUtils.dp2Px(this, 60));
            timelineParams.addRule(RelativeLayout.BELOW, R.id.rl_camera_video_view_cloud_storage_activity);
            timelineLayout.setLayoutParams(timelineParams);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for the whole time the activity is shown during playback.
        setContentView(R.layout.activity_camera_cloud_storage);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The order matters: views first, then the adapter (used by initData), then the day strip
        // (matched by loadCloudDays), then the cloud camera and device id, and only then the first
        // cloud request.
        initView();
        setupTimeList();
        initDayStrip();
        initData();
        loadCloudDays();
        // The calendar dialog reports a picked day here. This selects it, checks the matching
        // enabled strip day, and loads that day's timeline or shows an empty list.
        CalendarDayAdapter.registerDayUpdateListener(new CalendarDayAdapter.OnDayClickListener() {
            @Override
            public void DayUpdateListener(int year, int month, int day) {
                // formatDate zero-pads the month and day, matching the strip dates and uploadDay.
                // The new CalendarDay below takes the same padded string, so selectedDate keeps
                // that form even when no enabled strip day matches.
                String paramDate = formatDate(year, month, day);
                CalendarDay date = new CalendarDay();
                date.setYear(year);
                date.setMouth(month);
                date.setDayNum("" + day);
                date.setDate(paramDate);
                selectedDate = date;
                // Only enabled strip days are compared; disabled ones keep their checked flag
                // unchanged.
                for (int i = 0; i < dayItems.size(); i++) {
                    CalendarDay d = dayItems.get(i);
                    if (d.isEnable()) {
                        String ds = d.getDate();
                        if (ds.equals(paramDate)) {
                            d.setChecked(true);
                            selectedDate = d;
                        } else {
                            d.setChecked(false);
                        }
                    }
                }
                refreshDayHighlight();
                // Sets the no-match sentinel first. For example, with 3 recorded days it becomes 3
                // and stays 3 unless an uploadDay string equals paramDate.
                currentDayPosition = cloudDayBeans.size();
                for (int j = 0; j < cloudDayBeans.size(); j++) {
                    CloudDayBean bean = cloudDayBeans.get(j);
                    String uploadDay = bean.getUploadDay();
                    if (uploadDay.equals(paramDate)) {
                        currentDayPosition = j;
                        loadTimeline();
                    }
                }
                // No recorded day matched, so the event list is emptied and the no-data overlay
                // shown instead of loading anything.
                if (currentDayPosition == cloudDayBeans.size()) {
                    mMoveEventAdapter.setData(new ArrayList<>());
                    mMoveEventAdapter.notifyDataSetChanged();
                    showNoData();
                }
                calDialog.dismiss();
            }
        });

        // When the calendar changes month, it gets back the current selection and the recorded
        // days so it can mark them again.
        CloudStorageSignDate.registerMonthUpdateListener(new CloudStorageSignDate.MonthChangeListener() {
            @Override
            public void MonthUpdateListener(int year, int month) {
                if (selectedDate != null && calDialog != null) {
                    calDialog.setCurrentDate(selectedDate);
                }
                if (calDialog != null && cloudDayBeans != null) {
                    calDialog.setCloudDayBeans(cloudDayBeans);
                }
            }
        });
    }

    /**
     * Tears down the cloud camera session and the purchase service when the activity ends.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cloudCamera != null) {
            cloudCamera.destroyCloudBusiness();
            cloudCamera.deinitCloudCamera();
        }
        releaseCloud();
    }

    /**
     * Undoes what onResume registered: the network receiver, the frame listener and the device
     * listener, plus the video view's own pause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(netWorkStateReceiver);
        tuyaCameraView.onPause();
        if (cloudCamera != null) {
            cloudCamera.removeOnP2PCameraListener();
        }
        tuyaDeviceInstance.unRegisterDevListener();
    }

    /**
     * Registers the receivers and listeners that onPause removes, so each pause or resume pair
     * stays balanced. It then re-binds the created view and resumes playback.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (netWorkStateReceiver == null) netWorkStateReceiver = new NetWorkStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // CONNECTIVITY_ACTION is a sticky broadcast, so registering usually delivers the current
        // state at once, which runs loadTimeline in the receiver.
        registerReceiver(netWorkStateReceiver, intentFilter);
        registerDeviceListener();
        tuyaCameraView.onResume();
        if (cloudCamera != null) {
            if (tuyaCameraView.createdView() instanceof IRegistorIOTCListener) {
                // The created view is bound again on every resume, as in the onCreated callback,
                // so frames reach the current view.
                cloudCamera.generateCloudCameraView((IRegistorIOTCListener) tuyaCameraView.createdView());
            }
            cloudCamera.registorOnP2PCameraListener(new OnP2PCameraListener() {
                @Override
                public void onReceiveFrameYUVData(int i, ByteBuffer y, ByteBuffer u, ByteBuffer v, int height, int width, int linesize, int nOffSet, long timestamp, long pts, long dts, Object o) {
                    timeline.setCurrentTimeInMillisecond(timestamp * 1000);
                    updatePlayingPosition(timestamp);
                    Log.e("ghyjn", timestamp * 1000 + "  onReceiveFrameYUVData");
                }

                @Override
                public void onReceiveAudioBufferData(int i, int i1, int i2, long l, long pts, long dts) {

                }

                @Override
                public void onSessionStatusChanged(Object o, int i, int i1) {

                }

                @Override
                public void onReceiveSpeakerEchoData(ByteBuffer pcm, int sampleRate) {

                }

                @Override
                public void receiveFrameDataForMediaCodec(int i, byte[] bytes, int timestamp, int outBufSize, byte[] codec, boolean isIframe, int nReadSize) {

                }
            });
        }
        resumePlayback();
    }

    /**
     * Asks the SDK to set the mute value. On success, the returned data string is parsed into
     * muteState, which drives the selected state of both sound buttons.
     */
    public void setMuteValue(final int muteValue) {

        if (cloudCamera != null)
            cloudCamera.setCloudMute(muteValue, new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    // Integer.valueOf throws NumberFormatException if data is not a decimal
                    // integer, so the SDK is expected to echo the numeric value.
                    muteState = Integer.valueOf(data);
                    Log.e("ghyjn", "setMuteValue onSuccess-->" + muteState);
                    // Selected means muteState 1; any other value deselects both buttons.
                    if (muteState == 1) {
                        soundButton.setSelected(true);
                        soundFullScreenButton.setSelected(true);
                    } else {
                        soundButton.setSelected(false);
                        soundFullScreenButton.setSelected(false);
                    }
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    Log.e("ghyjn", "setMuteValue onFailure-->");
                }
            });
    }

    /**
     * Fetches the time pieces for cloudDayBeans[currentDayPosition] and feeds them to the
     * timeline. It then starts playback at the last piece and loads the motion events for that
     * day.
     */
    private void loadTimeline() {
        showLoading();
        // A request is made only when currentDayPosition is a valid index; the calendar's no-match
        // sentinel (equal to the size) never gets here.
        if (cloudDayBeans.size() > currentDayPosition) {
            CloudDayBean cloudDayBean = cloudDayBeans.get(currentDayPosition);
            long cloudDayStartTime = cloudDayBean.getCurrentStartDayTime();
            long cloudDayEndTime = cloudDayBean.getCurrentDayEndTime();
            cloudCamera.getTimeLineInfo(deviceId, cloudDayStartTime, cloudDayEndTime, new ITuyaResultCallback<List<TimePieceBean>>() {
                public void onSuccess(List<TimePieceBean> timePieceBeans) {
                    showVideoReady();
                    // The shared list is cleared before filling, so a refresh replaces the
                    // previous day rather than appending to it.
                    CameraCloudStorageActivity.this.timePieceBeans.clear();
                    List<TimeBean> timeBeans = new ArrayList<TimeBean>();
                    if (timePieceBeans != null && timePieceBeans.size() > 0) {
                        Log.e("ghyjn", "List<TimePieceBean> -->>" + timePieceBeans.size());
                        CameraCloudStorageActivity.this.timePieceBeans.addAll(timePieceBeans);

                        showCloudList();

                        for (TimePieceBean item : CameraCloudStorageActivity.this.timePieceBeans) {
                            TimeBean timeBean = new TimeBean();
                            timeBean.setStartTime(item.getStartTime());
                            timeBean.setEndTime(item.getEndTime());
                            timeBeans.add(timeBean);
                        }
                        // Piece times are in seconds and the timeline expects milliseconds, hence
                        // * 1000L; the cursor starts at the last piece of the day.
                        timeline.setCurrentTimeConfig(CameraCloudStorageActivity.this.timePieceBeans.get(CameraCloudStorageActivity.this.timePieceBeans.size() - 1).getStartTime() * 1000L);
                        timeline.setRecordDataExistTimeClipsList(timeBeans);
                        // Plays from the last piece's start to the final second of the first
                        // piece's day. If the first piece starts at 08:10 local time,
                        // getNextDayStart returns the next midnight, and / 1000 - 1 gives 23:59:59
                        // in seconds.
                        playCloudData(CameraCloudStorageActivity.this.timePieceBeans.get(CameraCloudStorageActivity.this.timePieceBeans.size() - 1).getStartTime(),
                                (int) (getNextDayStart(CameraCloudStorageActivity.this
                                        .timePieceBeans.get(0).getStartTime() * 1000L) / 1000) - 1, true);
                        loadMotionInfo(currentDayPosition);
                    } else {
                        showNoData();
                        // The timeline still gets the empty list, so clips from an earlier day are
                        // cleared from the bar.
                        timeline.setRecordDataExistTimeClipsList(timeBeans);
                    }
                }

                @Override
                public void onError(String s, String s1) {
                    Log.e("ghyjn", "List<TimePieceBean> -->>" + s + "  errorMessage:" + s1);
                    onLoadFailed();
                }
            });
        }

    }


    /**
     * Hides every status overlay, stops the spinner and re-enables the controls; delete follows
     * updateDeleteButton's rules for today.
     */
    private void showVideoReady() {
        this.runOnUiThread(() -> {
            loadingImage.clearAnimation();
            noWifiLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            offlineLayout.setVisibility(View.GONE);
            mLlLoadingFailed.setVisibility(View.GONE);

            updateDeleteButton(false);
            soundButton.setAlpha(1f);
            soundButton.setEnabled(true);
            soundFullScreenButton.setAlpha(1f);
            soundFullScreenButton.setEnabled(true);
            setPlayStateDimmed(1f);
            playStateButton.setEnabled(true);
        });
    }

    /**
     * Shows the event list and hides the no-data overlay and tip, reversing showNoData's list
     * part.
     */
    private void showCloudList() {
        this.runOnUiThread(() -> {
            noDataLayout.setVisibility(View.GONE);
            noDataTipText.setVisibility(View.GONE);
            cloudTimeList.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Same control and overlay state as showVideoReady, but it leaves the spinner animation
     * running.
     */
    private void showPlaybackReady() {
        this.runOnUiThread(() -> {
            noWifiLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            offlineLayout.setVisibility(View.GONE);
            mLlLoadingFailed.setVisibility(View.GONE);

            updateDeleteButton(false);
            soundButton.setAlpha(1f);
            soundButton.setEnabled(true);
            soundFullScreenButton.setAlpha(1f);
            soundFullScreenButton.setEnabled(true);
            setPlayStateDimmed(1f);
            playStateButton.setEnabled(true);
        });
    }

    /**
     * Same as showPlaybackReady; used when the device listener reports the camera online.
     */
    private void showDataReady() {
        this.runOnUiThread(() -> {
            noWifiLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            offlineLayout.setVisibility(View.GONE);
            mLlLoadingFailed.setVisibility(View.GONE);

            updateDeleteButton(false);
            soundButton.setAlpha(1f);
            soundButton.setEnabled(true);
            soundFullScreenButton.setAlpha(1f);
            soundFullScreenButton.setEnabled(true);
            setPlayStateDimmed(1f);
            playStateButton.setEnabled(true);
        });
    }

    /**
     * Creates the event-list adapter and its click handler. It must run before initData, which
     * passes the secret to this adapter.
     */
    private void setupTimeList() {
        mMoveEventAdapter = new MoveEventAdapter(this);
        mMoveEventAdapter.setOnItemClick((view, position) -> {
            TimeRangeBean timeRangeBean = mMoveEventAdapter.getData().get(position).getTimeRangeBean();
            System.out.println("timeRangeBean = " + timeRangeBean);
            // Clears all checks first; once playback starts, updatePlayingPosition re-checks the
            // item whose range holds the start time.
            clearItemChecks();
            // Plays from the tapped event's start to 23:59:59 of that event's day, using the same
            // end-of-day calculation as loadTimeline.
            playCloudData(timeRangeBean.getStartTime(),
                    (int) (getNextDayStart(timeRangeBean.getStartTime() * 1000L) / 1000) - 1, true);
        });
        cloudTimeList.setLayoutManager(new LinearLayoutManager(this));
        cloudTimeList.setAdapter(mMoveEventAdapter);
    }

    /**
     * Builds seven day cells, oldest on the left and today last, and selects today. Cells are only
     * enabled later by loadCloudDays when a recorded day matches.
     */
    private void initDayStrip() {
        sevenDaysLayout.removeAllViews();
        // Each cell is (screen width - 63 dp) / 7 wide: at 1080 px and density 3, (1080 - 189) / 7
        // = 127 px.
        int width = ScreenUtils.getDeviceWidth(this) - ScreenUtils.dp2Px(this, 63);
        int height = ScreenUtils.dp2Px(this, 22);
        for (int i = 6; i >= 0; i--) {
            // Each pass starts from the current time and steps back i days, so i = 6 gives six
            // days ago and i = 0 gives today.
            Calendar curr = Calendar.getInstance();
            curr.add(Calendar.DATE, -i);
            CalendarDay date = new CalendarDay();
            int day = curr.get(Calendar.DAY_OF_MONTH);
            int month = curr.get(Calendar.MONTH) + 1;
            int year = curr.get(Calendar.YEAR);

            // dayNum is stored unpadded, matching the cell label that the strip click handler
            // compares against, while date uses formatDate's zero-padded form.
            date.setDayNum("" + day);
            date.setMouth(month);
            date.setYear(year);
            date.setDate(formatDate(year, month, day));

            View dayView = LayoutInflater.from(this).inflate(R.layout.recent_item_gv, null);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width / 7, height);
            dayView.setLayoutParams(params);
            TextView week = dayView.findViewById(R.id.tvWeek);
            week.setText("" + curr.get(Calendar.DAY_OF_MONTH));
            // Added to both lists in the same pass, which keeps index i aligned for
            // refreshDayHighlight and loadCloudDays.
            dayViews.add(dayView);
            dayItems.add(date);
            if (i == 0) {
                selectedDate = date;
            }

            if (date.isEnable()) {
                ((TextView) dayView.findViewById(R.id.tvWeek)).setTextColor(Color.parseColor("#000000"));
            } else {
                ((TextView) dayView.findViewById(R.id.tvWeek)).setTextColor(Color.parseColor("#CCCCCC"));
            }
            if (date.isChecked()) {
                ((ImageView) dayView.findViewById(R.id.ivStatus)).setVisibility(View.VISIBLE);
            } else {
                ((ImageView) dayView.findViewById(R.id.ivStatus)).setVisibility(View.GONE);

            }
            sevenDaysLayout.addView(dayView);
        }
    }

    /**
     * True only when selectedDate's padded date string equals the current local date formatted as
     * yyyy-MM-dd, the same form formatDate produces for four-digit years.
     */
    private boolean isTodaySelected() {
        if ((selectedDate != null && selectedDate.getDate().equals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()))))) {
            return true;
        }
        return false;
    }

    /**
     * Asks the SDK to pause. Success clears isPlaying; both outcomes uncheck the event list on the
     * UI thread, and failure leaves isPlaying as it was.
     */
    private void pausePlayback() {
        if (cloudCamera != null)
            cloudCamera.pausePlayCloudVideo(new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    isPlaying = false;
                    runOnUiThread(() -> {
                        clearItemChecks();
                    });
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    runOnUiThread(() -> {
                        clearItemChecks();
                    });
                }
            });
    }

    /**
     * Shows a cell's status icon only when its day is both checked and enabled. It walks dayViews
     * and dayItems together by index.
     */
    private void refreshDayHighlight() {
        for (int i = 0; i < dayViews.size(); i++) {
            View parent = dayViews.get(i);
            if (dayItems.get(i).isChecked() && dayItems.get(i).isEnable()) {
                ((ImageView) parent.findViewById(R.id.ivStatus)).setVisibility(View.VISIBLE);
            } else {
                ((ImageView) parent.findViewById(R.id.ivStatus)).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Unchecks every event item and refreshes the list; an empty or null list is only re-notified.
     */
    private void clearItemChecks() {
        if (mMoveEventAdapter != null) {
            List<TimeRangeItem> list = mMoveEventAdapter.getData();
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setChecked(false);
                }
            }
            mMoveEventAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Asks the SDK to resume. Success sets isPlaying; on failure the play icon is restored only if
     * playback was not already running.
     */
    private void resumePlayback() {
        if (cloudCamera != null) {
            cloudCamera.resumePlayCloudVideo(new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    isPlaying = true;
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    if (!isPlaying) {
                        runOnUiThread(() -> playStateButton.setImageResource(R.drawable.play_icon));
                    }
                }
            });
        }
    }

    /**
     * Creates a fresh device instance on each call (each resume) and listens for online changes.
     * onPause unregisters the listener through tuyaDeviceInstance.
     */
    private void registerDeviceListener() {
        tuyaDeviceInstance = TuyaHomeSdk.newDeviceInstance(deviceId);
        tuyaDeviceInstance.registerDevListener(new IDevListener() {
            @Override
            public void onStatusChanged(String devId, boolean online) {
                // deviceOnline is updated for any devId reported here, while the overlays change
                // only for this activity's device.
                deviceOnline = online;
                if (devId.equals(deviceId)) {
                    if (online) {
                        showDataReady();
                    } else {
                        showOffline();
                    }
                }
            }

            @Override
            public void onNetworkStatusChanged(String s, boolean b) {

            }

            @Override
            public void onDevInfoUpdate(String s) {

            }

            @Override
            public void onRemoved(String s) {

            }


            @Override
            public void onDpUpdate(String s, String s1) {

            }
        });
    }

    /**
     * Shows a centred confirmation dialog 104 dp narrower than the screen. Its delete action
     * removes all cloud video of the current day within the device's default time zone.
     */
    private void showDeleteDialog() {
        Dialog removeDialog = new Dialog(CameraCloudStorageActivity.this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(CameraCloudStorageActivity.this).inflate(R.layout.dialog_delete_device, null);
        removeDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels - ScreenUtils.dp2Px(CameraCloudStorageActivity.this, 104);
        contentView.setLayoutParams(layoutParams);
        removeDialog.getWindow().setGravity(Gravity.CENTER);
        removeDialog.show();
        TextView title = contentView.findViewById(R.id.txt_title_delete_device_dialog);
        title.setText("确认删除");
        TextView subtitle = contentView.findViewById(R.id.txt_subtitle_delete_device_dialog);
        subtitle.setText("选中日期的视频将全部删除，删除后视频将无法恢复。");
        TextView cancel = contentView.findViewById(R.id.txt_ok_delete_device_dialog);
        TextView ok = contentView.findViewById(R.id.txt_cancel_delete_device_dialog);
        cancel.setText("取消");
        ok.setText("删除");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion only runs when currentDayPosition indexes a recorded day; otherwise the
                // tap does nothing and the dialog stays open.
                if (cloudDayBeans.size() > currentDayPosition) {
                    CloudDayBean cloudDayBean = cloudDayBeans.get(currentDayPosition);
                    Log.e("ghyjn", "deleteCloudVideo-->>currentPosition:" + currentDayPosition);
                    Log.e("ghyjn", "deleteCloudVideo-->>start:" + cloudDayBean.getCurrentStartDayTime());
                    Log.e("ghyjn", "deleteCloudVideo-->>end:" + cloudDayBean.getCurrentDayEndTime());
                    Log.e("ghyjn", "deleteCloudVideo-->>timezone:" + TimeZone.getDefault().getID());
                    // The whole day's span from the CloudDayBean is deleted, with the device's
                    // default time zone id sent along.
                    cloudCamera.deleteCloudVideo(cloudDayBean.getCurrentStartDayTime(), cloudDayBean.getCurrentDayEndTime(), TimeZone.getDefault().getID(), new ITuyaResultCallback<String>() {
                        public void onSuccess(String s) {
                            Log.e("ghyjn", "deleteCloudVideo-->>onSuccess" + s);
                            // On success, the event list is cleared in place and the no-data
                            // overlay shown; cloudDayBeans still lists the day.
                            mMoveEventAdapter.getData().clear();
                            mMoveEventAdapter.notifyDataSetChanged();
                            showNoData();
                            ToastUtils.showToast(CameraCloudStorageActivity.this, "删除成功");
                            removeDialog.dismiss();
                        }

                        public void onError(String code, String error) {
                            Log.e("ghyjn", "deleteCloudVideo-->>" + code + " -- errorMessage:" + error.toString());
                            ToastUtils.showToast(CameraCloudStorageActivity.this, "删除失败，请重试");
                            removeDialog.dismiss();
                        }
                    });
                }


            }
        });
        cancel.setOnClickListener(v -> {
            removeDialog.dismiss();
        });
    }

    /**
     * Assumed online until the device listener says otherwise; onLoadFailed reads it to choose
     * between the failed and offline overlays.
     */
    private boolean deviceOnline = true;


    /**
     * Shows the retry overlay and disables playback controls when the device is believed online,
     * otherwise defers to showOffline.
     */
    private void onLoadFailed() {
        if (deviceOnline) {
            this.runOnUiThread(() -> {
                noWifiLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                offlineLayout.setVisibility(View.GONE);
                mLlLoadingFailed.setVisibility(View.VISIBLE);

                updateDeleteButton(true);
                soundButton.setAlpha(0.5f);
                soundButton.setEnabled(false);
                soundFullScreenButton.setAlpha(0.5f);
                soundFullScreenButton.setEnabled(false);
                setPlayStateDimmed(0.5f);
                playStateButton.setEnabled(false);
            });
        } else {
            showOffline();
        }
    }

    /**
     * Shows the loading overlay with an endlessly repeating two-second linear spin, and disables
     * the controls until a ready or failure state replaces it.
     */
    private void showLoading() {
        this.runOnUiThread(() -> {
            noWifiLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            offlineLayout.setVisibility(View.GONE);
            mLlLoadingFailed.setVisibility(View.GONE);

            // Rotation from 0 to 360 degrees about the image's centre (0.5, 0.5 relative to
            // itself).
            RotateAnimation animation = new RotateAnimation(0f, 360f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(2000);
            animation.setRepeatCount(-1);
            animation.setFillAfter(true);
            animation.setRepeatMode(Animation.RESTART);
            animation.setInterpolator(new LinearInterpolator());
            loadingImage.startAnimation(animation);
            updateDeleteButton(true);
            soundButton.setAlpha(0.5f);
            soundButton.setEnabled(false);
            soundFullScreenButton.setAlpha(0.5f);
            soundFullScreenButton.setEnabled(false);
            setPlayStateDimmed(0.5f);
            playStateButton.setEnabled(false);
        });
    }

    private TextView noDataTipText;

    /**
     * Hides the event list and shows the no-data tip. It leaves the other status overlays as they
     * were, so it is often called after a ready method that already hid them.
     */
    private void showNoData() {
        this.runOnUiThread(() -> {
            noDataLayout.setVisibility(View.VISIBLE);
            updateDeleteButton(true);
            soundButton.setEnabled(false);
            soundButton.setAlpha(0.5f);
            soundFullScreenButton.setAlpha(0.5f);
            soundFullScreenButton.setEnabled(false);
            noDataTipText.setVisibility(View.VISIBLE);
            cloudTimeList.setVisibility(View.GONE);
            setPlayStateDimmed(0.5f);
            playStateButton.setEnabled(false);
        });
    }

    /**
     * Network loss state: only the no-WiFi overlay is visible and every playback control is
     * disabled.
     */
    private void showNoNetwork() {
        this.runOnUiThread(() -> {
            noWifiLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            offlineLayout.setVisibility(View.GONE);
            mLlLoadingFailed.setVisibility(View.GONE);

            updateDeleteButton(true);
            soundButton.setAlpha(0.5f);
            soundButton.setEnabled(false);
            soundFullScreenButton.setAlpha(0.5f);
            soundFullScreenButton.setEnabled(false);
            setPlayStateDimmed(0.5f);
            playStateButton.setEnabled(false);
        });
    }

    /**
     * Offline state: only the offline overlay is visible, with controls disabled as in
     * showNoNetwork.
     */
    private void showOffline() {
        this.runOnUiThread(() -> {
            noWifiLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            offlineLayout.setVisibility(View.VISIBLE);
            mLlLoadingFailed.setVisibility(View.GONE);

            updateDeleteButton(true);
            soundButton.setAlpha(0.5f);
            soundButton.setEnabled(false);
            soundFullScreenButton.setAlpha(0.5f);
            soundFullScreenButton.setEnabled(false);
            setPlayStateDimmed(0.5f);
            playStateButton.setEnabled(false);
        });
    }

    /**
     * Stops cloud playback; both outcomes are ignored.
     */
    private void stopPlayback() {
        if (cloudCamera != null)
            cloudCamera.stopPlayCloudVideo(new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {

                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {

                }
            });
    }

    /**
     * Marks the event whose [start, end] range in seconds contains timestamp and unchecks the
     * rest. For ranges [100,160] and [300,360], 310 checks index 1 and unchecks index 0.
     */
    private void updatePlayingPosition(long timestamp) {
        List<TimeRangeItem> data = mMoveEventAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            TimeRangeItem timeRange = data.get(i);
            TimeRangeBean bean = timeRange.getTimeRangeBean();
            // Items without a TimeRangeBean are skipped and keep their current checked state.
            if (bean != null) {
                int start = bean.getStartTime();
                int end = bean.getEndTime();
                if (timestamp >= start && timestamp <= end) {
                    playingIndex = i;
                    Log.e("ghyjn", "playCurrentPosition:" + playingIndex);
                    // The list is scrolled and refreshed only when an item becomes newly checked,
                    // so repeated frames within one event cause no redraws.
                    if (!timeRange.isChecked()) {
                        timeRange.setChecked(true);
                        runOnUiThread(() -> {
                            cloudTimeList.scrollToPosition(playingIndex);
                            mMoveEventAdapter.notifyDataSetChanged();
                        });
                    }
                } else {
                    timeRange.setChecked(false);
                }
            }
        }
        // Counts unchecked items; when none is checked, the list jumps back to the top.
        int num = 0;
        for (int i = 0; i < data.size(); i++) {
            boolean checked = data.get(i).isChecked();
            if (!checked) {
                num++;
            }
        }
        if (num == data.size()) {
            runOnUiThread(() -> {
                cloudTimeList.scrollToPosition(0);
                mMoveEventAdapter.notifyDataSetChanged();
            });
        }
    }

    /**
     * Fetches the recorded days, enables and wires the matching strip cells, selects the newest
     * day, then loads its timeline or shows no data.
     */
    private void loadCloudDays() {
        showLoading();
        cloudCamera.getCloudDays(deviceId, new ITuyaResultCallback<List<CloudDayBean>>() {
            public void onSuccess(List<CloudDayBean> cloudDayBean) {
                CloudDayBean oneDay;
                // A null result returns before any overlay change, so the loading overlay from
                // showLoading stays visible.
                if (cloudDayBean == null) return;
                cloudDayBeans.clear();
                cloudDayBeans.addAll(cloudDayBean);
                for (int i = 0; i < cloudDayBeans.size(); i++) {
                    oneDay = cloudDayBeans.get(i);
                    String uplaodDateString = oneDay.getUploadDay();
                    for (int j = 0; j < dayItems.size(); j++) {
                        CalendarDay d = dayItems.get(j);
                        if (d.getDate().equals(uplaodDateString)) {
                            d.setEnable(true);
                            View parent = dayViews.get(j);
                            // Copies the loop index for the click handler, since the handler needs
                            // its own variable that does not change.
                            int position = i;
                            parent.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Matches cells by their unpadded day-of-month label. Within
                                    // seven consecutive days no day number repeats, so at most one
                                    // enabled cell matches.
                                    String day = ((TextView) parent.findViewById(R.id.tvWeek)).getText().toString();
                                    for (int i = 0; i < dayItems.size(); i++) {
                                        CalendarDay d = dayItems.get(i);
                                        String dstr = d.getDayNum();
                                        if (d.isEnable()) {
                                            if (dstr.equals(day)) {
                                                d.setChecked(true);
                                                selectedDate = d;
                                            } else {
                                                d.setChecked(false);
                                            }
                                        }
                                    }
                                    refreshDayHighlight();
                                    currentDayPosition = position;
                                    loadTimeline();
                                }
                            });
                            // The last recorded day becomes selected only if it falls inside the
                            // strip; otherwise currentDayPosition keeps its earlier value.
                            if (i == cloudDayBeans.size() - 1) {
                                selectedDate = d;
                                currentDayPosition = cloudDayBeans.size() - 1;
                                d.setChecked(true);
                            }
                        }
                    }
                }
                // Recolours every cell: enabled days use one text colour, disabled days another.
                for (int i = 0; i < dayItems.size(); i++) {
                    CalendarDay d = dayItems.get(i);
                    View parent = dayViews.get(i);

                    if (d.isEnable()) {
                        ((TextView) parent.findViewById(R.id.tvWeek)).setTextColor(Color.parseColor("#000000"));
                    } else {
                        ((TextView) parent.findViewById(R.id.tvWeek)).setTextColor(Color.parseColor("#CCCCCC"));
                    }
                }
                refreshDayHighlight();
                // Uses the size of the returned list, which equals cloudDayBeans after the copy
                // above.
                if (cloudDayBean.size() > 0) {
                    loadTimeline();
                    showCloudList();
                } else {
                    showVideoReady();
                    showNoData();
                }
            }

            public void onError(String s, String s1) {
                onLoadFailed();
            }
        });
    }

    /**
     * Returns the next local midnight after the given moment, in milliseconds. Hour, minute and
     * second are zeroed before adding one day, so any time within a day maps to the start of the
     * following day.
     */
    long getNextDayStart(long timeInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(timeInMillis));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }

    private void playCloudDay(CloudDayBean cloudDayBean) {
        if (cloudDayBean == null) {
            return;
        }
        String startTime = String.valueOf(cloudDayBean.getCurrentStartDayTime());
        String endTime = String.valueOf(cloudDayBean.getCurrentDayEndTime());
        playCloudClip(deviceId, startTime, endTime);
    }


    /**
     * Starts cloud playback between two times in seconds. The first callback fires on start and
     * the second on completion; both drive the timeline cursor, the checked item and the play
     * icon.
     */
    private void playCloudData(int startTime, int endTime, boolean autoPlay) {
        Log.e("ghyjn", "playCloudDataWithStartTime startTime-->" + startTime + "endTime-->" + endTime);
        Log.e("ghyjn", "playCloudDataWithStartTime uid-->" + TuyaHomeSdk.getUserInstance().getUser().getUid());
        // Records a playback analytics event before the request is made.
        MobclickAgent.onEvent(this, "ipc_cloud_playback");
        showLoading();
        if (cloudCamera != null) {
            cloudCamera.playCloudDataWithStartTime(startTime, endTime, autoPlay, new OperationCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data, Object from) {
                    showVideoReady();
                    // Moves the timeline to the start second (as milliseconds) and checks the
                    // matching event item.
                    timeline.setCurrentTimeConfig(startTime * 1000L);
                    updatePlayingPosition(startTime);
                    isPlaying = true;
                    runOnUiThread(() -> {
                        playStateButton.setImageResource(R.drawable.pause_icon);
                    });
                    Log.e("ghyjn", "playCloudDataWithStartTime onSuccess data-->" + data);
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode, Object from) {
                    isPlaying = false;
                    Log.e("ghyjn", "playCloudDataWithStartTime onFailure data-->" + errCode);
                    onLoadFailed();
                    runOnUiThread(() -> {
                        playStateButton.setImageResource(R.drawable.play_icon);
                        clearItemChecks();
                    });
                }
            }, new OperationCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data, Object from) {
                    showVideoReady();
                    // On completion, the cursor is placed at the requested end and the play state
                    // is reset to stopped with all items unchecked.
                    timeline.setCurrentTimeConfig(endTime * 1000L);
                    updatePlayingPosition(endTime);
                    isPlaying = false;
                    runOnUiThread(() -> {
                        playStateButton.setImageResource(R.drawable.play_icon);
                        clearItemChecks();
                    });
                    Log.e("ghyjn", "playCloudDataWithStartTime playCompleted onSuccess data-->" + data);
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode, Object from) {
                    // A failure during playback is handled like a failed start: isPlaying is
                    // cleared and the failure or offline overlay shown.
                    isPlaying = false;
                    onLoadFailed();
                    Log.e("ghyjn", "playCloudDataWithStartTime playCompleted onFailure errCode-->" + errCode);
                    runOnUiThread(() -> {
                        playStateButton.setImageResource(R.drawable.play_icon);
                        clearItemChecks();
                    });

                }
            });
        }
    }

    void playCloudClip(String mDeviceId, String startTime, String endTime) {

    }

    /**
     * Looks up the purchase service and destroys it, logging rather than rethrowing any exception,
     * then ends the cloud camera session.
     */
    private void releaseCloud() {
        AbsCameraCloudPurchaseService service = (AbsCameraCloudPurchaseService) MicroServiceManager
                .getInstance().findServiceByInterface(AbsCameraCloudPurchaseService.class.getName());
        if (service != null) {
            try {
                service.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (cloudCamera != null) {
            cloudCamera.destroyCloudBusiness();
            cloudCamera.deinitCloudCamera();
        }
    }

    /**
     * position must be a valid index. The only caller passes currentDayPosition after
     * loadTimeline's bounds check. On error, the list is emptied.
     */
    private void loadMotionInfo(int position) {
        if (cloudDayBeans.size() == 0) return;
        if (cloudCamera != null) {
            CloudDayBean cloudDayBean = cloudDayBeans.get(position);
            long cloudDayStartTime = cloudDayBean.getCurrentStartDayTime();
            long cloudDayEndTime = cloudDayBean.getCurrentDayEndTime();
            // Requests motion events for the whole span of the chosen day.
            cloudCamera.getMotionDetectionInfo(deviceId, cloudDayStartTime, cloudDayEndTime, 0, -1, new ITuyaResultCallback<List<TimeRangeBean>>() {
                public void onSuccess(List<TimeRangeBean> timeRangeBeans) {
                    // An empty or null result shows the no-data state but leaves the adapter's
                    // previous items in place.
                    if (timeRangeBeans == null || timeRangeBeans.size() == 0) {
                        showNoData();
                        return;
                    }
                    showCloudList();
                    List<TimeRangeItem> mTimeRangeItemList = new ArrayList<>();
                    for (int i = 0; i < timeRangeBeans.size(); i++) {
                        Log.e("ghyjn", "getMotionDetectionInfo==>" + new Gson().toJson(timeRangeBeans.get(i)));
                        // Every event starts unchecked; updatePlayingPosition and clearItemChecks
                        // manage the flag from here on.
                        mTimeRangeItemList.add(new TimeRangeItem(timeRangeBeans.get(i), false));
                    }
                    mMoveEventAdapter.setData(mTimeRangeItemList);
                    mMoveEventAdapter.notifyDataSetChanged();

                }

                public void onError(String s, String s1) {
                    Log.e("ghyjn", "getMotionDetectionInfo==>" + "errorCode:" + s + s1);
                    mMoveEventAdapter.setData(new ArrayList<>());
                    mMoveEventAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Builds a year-month-day string, zero-padding each part that is at most 9. Month 3 and day 7
     * give -03-07, while month 11 gives -11, and a four-digit year is appended as is.
     */
    private String formatDate(int year, int month, int day) {
        StringBuffer sb = new StringBuffer();
        if (year <= 9) {
            sb.append("0" + year);
        } else {
            sb.append(year);
        }
        if (month <= 9) {
            sb.append("-0" + month);
        } else {
            sb.append("-" + month);
        }
        if (day <= 9) {
            sb.append("-0" + day);
        } else {
            sb.append("-" + day);
        }
        return sb.toString();
    }

    /**
     * Only an exact 0.5f applies the dim tint; any other value, such as 1f, applies the white
     * filter.
     */
    private void setPlayStateDimmed(float dim) {
        if (dim == 0.5f) {
            playStateButton.setColorFilter(Color.parseColor("#989797"));
        } else {
            playStateButton.setColorFilter(Color.parseColor("#FFFFFF"));
        }
    }

    /**
     * A true argument disables and dims delete, and false enables it at full opacity. When today
     * is selected, the button stays enabled but dimmed whatever the argument, and the click
     * handler refuses the deletion.
     */
    private void updateDeleteButton(boolean enable) {
        if (isTodaySelected()) {
            deleteButton.setEnabled(true);
            deleteButton.setAlpha(0.5f);
        } else {
            if (enable) {
                deleteButton.setEnabled(false);
                deleteButton.setAlpha(0.5f);
            } else {
                deleteButton.setEnabled(true);
                deleteButton.setAlpha(1f);
            }
        }
    }

    /**
     * Opens the cloud storage purchase flow for this device in the current home. It only proceeds
     * when both the purchase service and the cached device bean exist.
     */
    private void buyCloud() {
        long homeId = TuyaHomeCache.INSTANCE.getCurrHomeBean().getHomeId();
        AbsCameraCloudPurchaseService service = (AbsCameraCloudPurchaseService) MicroServiceManager
                .getInstance().findServiceByInterface(AbsCameraCloudPurchaseService.class.getName());
        DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(deviceId);
        if (service != null && deviceBean != null) {
            service.buyCloudStorage(this, deviceBean, String.valueOf(homeId), new AbsCloudCallback() {
                @Override
                public void onError(String errorCode, String errorMessage) {
                    Log.d("ghyjn", "onError: errorCode" + errorMessage);
                    super.onError(errorCode, errorMessage);
                }
            });
        }
    }

    /**
     * Inner (non-static) receiver, so it can call this activity's load and overlay methods
     * directly on each connectivity change.
     */
    public class NetWorkStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(@NonNull Context context, @NonNull Intent intent) {
            boolean isOpen = false;
            // Before Lollipop, only the WiFi and mobile network slots are checked; later versions
            // scan every network and treat any connected one as online.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo cmInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (cmInfo.isConnected() || mobileInfo.isConnected()) {
                    isOpen = true;
                }
            } else {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                Network[] networks = cm.getAllNetworks();
                for (int i = 0; i < networks.length; i++) {
                    NetworkInfo info = cm.getNetworkInfo(networks[i]);
                    if (info.isConnected()) {
                        isOpen = true;
                    }
                }
            }

            if (!isOpen) {
                showNoNetwork();
            } else {
                // Reconnecting reloads the current day's timeline and then re-enables the
                // controls.
                loadTimeline();
                showPlaybackReady();
            }
        }
    }

}
