/*
 * Plays back a camera's cloud-stored recordings. Playback starts only after the service-status
 * query accepts the device; then the list of recorded days is loaded, a seven-day strip and a
 * calendar dialog pick a day, the day's clips are drawn on a timeline and played, and its motion
 * events fill a list. The day loaders, the delete dialog and the timeline listener share
 * cloudDays, dayPosition, timePieces and the static selectedDay. Overlays and button states change
 * only through the show methods, which post their work to the UI thread. Receivers and device
 * listeners are added in onResume, removed in onPause, and cloud objects are torn down in
 * onDestroy.
 */
package com.sf.ipcamera.module.playback;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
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
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.sf.ipcamera.R;
import com.sf.ipcamera.adapter.MoveEventAdapter;
import com.sf.ipcamera.upgrade.CalendarDay;
import com.sf.ipcamera.upgrade.TimeRangeItem;
import com.sf.ipcamera.calendar.CloudStorageSignDate;
import com.sf.ipcamera.calendar.CalendarDayAdapter;
import com.sf.ipcamera.dialog.CloudStorageCalendarDialog;
import com.sf.ipcamera.manager.TuyaHomeCache;
import com.selsarix.tvpi.library.utils.ScreenUtils;
import com.sf.ipcamera.utils.ToastUtils;
import com.tuya.smart.android.camera.sdk.TuyaIPCSdk;
import com.tuya.smart.android.camera.sdk.api.ITuyaIPCCloud;
import com.tuya.smart.android.camera.sdk.bean.CloudStatusBean;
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

/**
 * Acts as the single click listener for every button wired in initView and routes by view id in
 * onClick.
 */
public class CloudStoragePlaybackFragment extends Fragment implements View.OnClickListener {

    private TuyaTimelineView timelineView;
    private ImageView playButton;
    private ImageView deleteButton;
    private ImageView soundButton;
    private ImageView fullScreenButton;
    private RecyclerView recyclerView;
    private TuyaCameraView cameraView;
    private ImageView calendarButton;
    private LinearLayout sevenDaysLayout;
    private LinearLayout loadFailedLayout, noWifiLayout, loadingLayout, offlineLayout;

    private TextView retryText;
    private String deviceId;
    private String encryptKey = "";
    private String placeholderText = "";
    private TextView cloudServiceText;
    private ImageView loadingImage;
    private ITYCloudCamera cloudCamera;
    private MoveEventAdapter adapter;
    /**
     * Player type read from the arguments (default -1) and passed to createVideoView to build the
     * video surface.
     */
    private int p2pType;
    /**
     * Set true only by a successful resume or play start, and false by a successful pause, a play
     * failure or playback completion; the play/pause button reads it to choose the action.
     */
    private boolean isPlaying = false;

    /**
     * Static, so it is shared by every instance of this fragment; the day strip, the calendar
     * picker and loadCloudDays write it, and isToday, the delete dialog and the calendar dialog
     * read it.
     */
    public static CalendarDay selectedDay;

    private CloudStorageCalendarDialog calendarDialog;
    /**
     * Index of the last list item whose time range contained the frame time; the posted scroll
     * runnable reads it when it runs.
     */
    private int playingIndex = -1;

    private boolean isLandscape;
    private RelativeLayout videoLayout,timelineLayout;
    private RelativeLayout titleLayout;
    private LinearLayout calendarLayout;

    private ImageView backFullScreenButton, soundFullScreenButton;
    /**
     * dayViews and dayItems are filled together in initDayStrip, so index i in one always matches
     * index i in the other; refreshDayChecks and loadCloudDays rely on this pairing.
     */
    private List<View> dayViews = new ArrayList<>();
    private List<CalendarDay> dayItems = new ArrayList<>();
    /**
     * Starts true and is overwritten by every device status event; showLoadFailed uses it to show
     * the offline overlay instead of the failure overlay.
     */
    private boolean deviceOnline = true;
    private ITuyaDevice device;
    /**
     * Last mute value confirmed by the SDK; it starts at 1, matching the selected sound buttons
     * set in initCamera, and the sound buttons toggle between 0 and 1 based on it.
     */
    private int muteState = 1;
    private LinearLayout noDataLayout;
    private TextView noDataTip;
    private View rootView;
    /**
     * Created once, on the first onResume, then registered on each resume and unregistered on each
     * pause.
     */
    private NetWorkStateReceiver networkReceiver;


    /**
     * Hook that receives a day's start and end as strings from playDay; it does nothing in this
     * class.
     */
    void onTimeRangeChanged(String devId, String startTime, String endTime) {
    }

    /**
     * Looks up every view, wires click listeners to this fragment, sizes the video area, and
     * attaches the timeline listeners that turn a finished drag into a new playback request.
     */
    private void initView(View view) {
        cloudServiceText = view.findViewById(R.id.txtCloudService);
        videoLayout = view.findViewById(R.id.rl_camera_video_view_cloud_storage_activity);
        titleLayout = view.findViewById(R.id.rl_title_cloud_storage_activity);
        calendarLayout = view.findViewById(R.id.calendar_layout_cloud_storage_activity);
        timelineLayout = view.findViewById(R.id.timeline_layout_cloud_storage_activity);

        soundFullScreenButton = view.findViewById(R.id.img_camera_sound_full_screen_cloud_storage_activity);
        soundFullScreenButton.setOnClickListener(this);

        backFullScreenButton = view.findViewById(R.id.camera_back_full_screen_cloud_storage_activity);
        backFullScreenButton.setOnClickListener(this);
        // 跳转到购买地址；

        cloudServiceText.setOnClickListener(this);
        timelineView = view.findViewById(R.id.timeline_cloud_storage_activity);
        playButton = view.findViewById(R.id.img_play_state_cloud_storage_activity);
        playButton.setOnClickListener(this);
        deleteButton = view.findViewById(R.id.img_delete_cloud_storage_activity);
        deleteButton.setOnClickListener(this);
        soundButton = view.findViewById(R.id.img_camera_sound_cloud_storage_activity);
        soundButton.setOnClickListener(this);
        fullScreenButton = view.findViewById(R.id.img_camera_big_cloud_storage_activity);
        fullScreenButton.setOnClickListener(this);
        recyclerView = view.findViewById(R.id.recyclerView_play_state_cloud_storage_activity);
        cameraView = view.findViewById(R.id.camera_video_view_cloud_storage_activity);

        calendarButton = view.findViewById(R.id.img_calendar_cloud_storage_activity);
        calendarButton.setOnClickListener(this);

        sevenDaysLayout = view.findViewById(R.id.play_7days_layout_cloud_storage_activity);
        loadFailedLayout = view.findViewById(R.id.ll_camera_loading_failed_cloud_storage_activity);
        retryText = view.findViewById(R.id.txt_camera_loading_failed_retry_cloud_storage_activity);
        retryText.setOnClickListener(this);
        noWifiLayout = view.findViewById(R.id.ll_no_wifi_cloud_storage_activity);
        loadingLayout = view.findViewById(R.id.ll_camera_loading_cloud_storage_activity);
        loadingImage = view.findViewById(R.id.img_camera_loading_cloud_storage_activity);
        offlineLayout = view.findViewById(R.id.llcamera_offline_cloud_storage_activity);
        noDataLayout = view.findViewById(R.id.ll_no_data_container_cloud_storage_activity);
        noDataTip = view.findViewById(R.id.txt_no_data_tip_cloud_storage_activity);


        int deviceWidth = ScreenUtils.getDeviceWidth(getContext());

        // Integer division runs before the multiply, so a 1080 px width gives 1080/16 = 67, times
        // 9 = 603 px high rather than 607.5.
        RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(deviceWidth,deviceWidth/16*9);
        videoLayout.setLayoutParams(videoParams);



        // The same colour is used at both ends of the gradient, so the timeline content fill is
        // uniform.
        timelineView.setContentShader(new LinearGradient(0, 0, 100, 100,
                Color.parseColor("#B3FDF8DE"), Color.parseColor("#B3FDF8DE"), Shader.TileMode.CLAMP));
        timelineView.setMiddleCursorColor(Color.parseColor("#91908E"));
        timelineView.setOnBarMoveListener(new OnBarMoveListener() {
            @Override
            public void onBarMove(long startTime, long endTime, long currentTime) {


            }

            @Override
            public void onBarActionDown() {

            }

            // After a drag ends, querying is re-enabled and, if the day already has clips,
            // playback restarts at the range the bar reports; -1 for either bound means no range
            // and skips the request.
            @Override
            public void onBarMoveFinish(long startTime, long endTime, long currentTime) {
                timelineView.setCanQueryData();
                timelineView.setQueryNewVideoData(false);

                if(timePieces.size() > 0){//更新一下数据

                    if(startTime != -1 && endTime != -1){
                        playCloudData((int) startTime,(int)endTime,false);
                    }
                }

            }
        });
        timelineView.setOnSelectedTimeListener(new OnSelectedTimeListener() {
            @Override
            public void onDragging(long startTime, long endTime) {

            }
        });

    }

    /**
     * Packs the device id, player type and key into the arguments bundle; initCamera reads them
     * back under the same keys, so the keys must stay in step.
     */
    public static CloudStoragePlaybackFragment newInstance(String deviceId, int p2pType, String encryptKey) {
        Bundle args = new Bundle();
        args.putString("intent_devId", deviceId);
        args.putInt("intent_p2p_type", p2pType);
        args.putString("EncryptKey", encryptKey);
        CloudStoragePlaybackFragment fragment = new CloudStoragePlaybackFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Asks the cloud camera for its mute state; nothing happens when the camera was never created.
     */
    public void getMuteValue() {
        if (cloudCamera != null) {
            cloudCamera.getCloudMute();
        }
    }

    @Override
    public void onClick(View v){
        int i = v.getId();
        if (i == R.id.img_return_cloud_storage_activity) {//返回键

        } else if (i == R.id.img_play_state_cloud_storage_activity) {//播放 or 暂停
            // With an empty or null list there is nothing to play, so the tap is ignored; a null
            // adapter skips this check.
            if(adapter != null && ( adapter.getData() == null || adapter.getData().isEmpty() )){
                return;
            }
            // The icon flips at once, before the SDK confirms; resumePlayback restores the play
            // icon if the resume fails while nothing is playing.
            if(isPlaying){
                playButton.setImageResource(R.drawable.play_icon);
                pausePlayback();

            }else{
                playButton.setImageResource(R.drawable.pause_icon);
                resumePlayback();
            }
        } else if (i == R.id.img_delete_cloud_storage_activity) {//删除
            // Deletion needs a selected day, is refused for today's date, and is refused when the
            // list is already empty, each with a toast.
            if (selectedDay != null) {
                if(isToday()){
                    ToastUtils.showToast(getContext(),"无法删除当天的视频");
                }else{

                    if(adapter != null && ( adapter.getData() == null || adapter.getData().isEmpty() )){
                        ToastUtils.showToast(getContext(),"视频已清空");
                        return;
                    }
                    showDeleteDialog();
                }
            }
        } else if (i == R.id.img_camera_sound_cloud_storage_activity) {
            // Requests the opposite of the current state: 1 becomes 0 and any other value becomes
            // 1; the buttons change only when the SDK confirms.
            setMuteValue(muteState != 0 ? 0 : 1);

        } else if (i == R.id.img_camera_big_cloud_storage_activity) {//全屏
            // Requests landscape; the layout itself is rearranged in onConfigurationChanged when
            // the rotation arrives.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);


        } else if (i == R.id.camera_back_full_screen_cloud_storage_activity) {//竖屏
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        } else if (i == R.id.img_camera_sound_full_screen_cloud_storage_activity) {//全屏里面的音量键
            setMuteValue(muteState != 0 ? 0 : 1);


        } else if (i == R.id.img_calendar_cloud_storage_activity) {//日历
            // A new dialog is built on each tap; the day and month listeners registered in
            // onViewCreated use this field to update and dismiss it.
            calendarDialog = new CloudStorageCalendarDialog.CloudStorageCalendarDialogBuilder(getContext()).create();
            calendarDialog.show();
            if(selectedDay != null){
                calendarDialog.setCurrentDate(selectedDay);
            }
            calendarDialog.setCloudDayBeans(cloudDays);
        } else if (i == R.id.txt_camera_loading_failed_retry_cloud_storage_activity) {
            // Retry reloads from the start when no days were fetched, otherwise only reloads the
            // timeline for the current dayPosition.
            showPlayerIdle();
            if (cloudDays.isEmpty()) {
                loadCloudDays();
            } else {
                loadTimeline();
            }

        }else if (i == R.id.txtCloudService){

            purchaseCloud(deviceId);
        }
    }

    /**
     * Sends the mute value to the SDK and, on success, stores the returned value and syncs both
     * sound buttons: 1 selects them, anything else clears them.
     */
    public void setMuteValue(final int muteValue) {
        if (cloudCamera != null) {
            cloudCamera.setCloudMute(muteValue, new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    // The callback's data string must be an integer; Integer.valueOf throws on
                    // anything else.
                    muteState = Integer.valueOf(data);
                    Log.e("ghyjn", "setMuteValue onSuccess-->" + muteState);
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
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape =true;
            Log.i("totem", "onConfigurationChanged 屏幕  横屏");
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // The video layout is looked up again from rootView before its params are replaced.
            videoLayout = rootView.findViewById(R.id.rl_camera_video_view_cloud_storage_activity);
            titleLayout.setVisibility(View.GONE);
            calendarLayout.setVisibility(View.GONE);
            backFullScreenButton.setVisibility(View.VISIBLE);
            soundFullScreenButton.setVisibility(View.VISIBLE);

// 设置视频布局参数，使其宽度和高度都为match_parent
            RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            videoLayout.setLayoutParams(videoParams);

// 设置时间线布局参数，使其固定高度为60dp，并与屏幕底部对齐
            RelativeLayout.LayoutParams timelineParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ScreenUtils.dp2Px(getContext(),60));
            // In landscape the 60 dp timeline is pinned to the bottom, so it sits over the
            // full-screen video.
            timelineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            timelineLayout.setLayoutParams(timelineParams);


        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            isLandscape= false;
            Log.i("totem", "onConfigurationChanged 屏幕  竖屏");
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            backFullScreenButton.setVisibility(View.GONE);
            soundFullScreenButton.setVisibility(View.GONE);
            titleLayout.setVisibility(View.VISIBLE);
            calendarLayout.setVisibility(View.VISIBLE);

            int deviceWidth = ScreenUtils.getDeviceWidth(getContext());

            // Restores the same 16:9 height computed in initView, for example 603 px for a 1080 px
            // width.
            RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(deviceWidth, deviceWidth / 16 * 9);

            videoLayout.setLayoutParams(videoParams);



            RelativeLayout.LayoutParams timelineParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dp2Px(getContext(), 60));
            // In portrait the timeline goes back below the video area instead of overlaying it.
            timelineParams.addRule(RelativeLayout.BELOW, R.id.rl_camera_video_view_cloud_storage_activity);
            timelineLayout.setLayoutParams(timelineParams);
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflates with the container for layout params but without attaching; the fragment
        // manager attaches the returned view.
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_camera_cloud_storage, container, false);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cloudCamera != null) {
            cloudCamera.destroyCloudBusiness();
            cloudCamera.deinitCloudCamera();
        }
        releaseCloudService();
    }

    @Override
    public void onPause() {
        super.onPause();
        getContext().unregisterReceiver(networkReceiver);

        cameraView.onPause();
        if (cloudCamera != null) {
            cloudCamera.removeOnP2PCameraListener();
        }
        device.unRegisterDevListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(networkReceiver == null){
            networkReceiver = new NetWorkStateReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        getContext().registerReceiver(networkReceiver, filter);
        registerDeviceListener();
        cameraView.onResume();
        if (cloudCamera != null) {
            // The video view may already exist from an earlier resume, so it is handed to the
            // cloud camera again here as well as in the onCreated callback.
            if (cameraView.createdView() instanceof IRegistorIOTCListener) {
                cloudCamera.generateCloudCameraView((IRegistorIOTCListener) cameraView.createdView());
            }
            cloudCamera.registorOnP2PCameraListener(new OnP2PCameraListener() {
                @Override
                public void onReceiveFrameYUVData(int sessionId, ByteBuffer y, ByteBuffer u, ByteBuffer v, int width, int height, int size1, int size2, long timestamp, long ts, long oType, Object camera) {
                    // The frame timestamp is treated as seconds: it is multiplied by 1000 for the
                    // timeline cursor and passed unchanged to selectItemByTime, whose ranges are
                    // in seconds.
                    timelineView.setCurrentTimeInMillisecond(timestamp * 1000);
                    selectItemByTime(timestamp);
                    Log.e("ghyjn", timestamp * 1000 + "  onReceiveFrameYUVData");
                }

                @Override
                public void onSessionStatusChanged(Object camera, int sessionId, int status) {

                }

                @Override
                public void receiveFrameDataForMediaCodec(int sessionId, byte[] buffer, int length, int size, byte[] header, boolean key, int type) {

                }

                @Override
                public void onReceiveAudioBufferData(int sessionId, int type, int samplerate, long timestamp, long ts, long oType) {

                }

                @Override
                public void onReceiveSpeakerEchoData(ByteBuffer pcm, int sessionId) {

                }
            });
        }
        // Resumes whatever session the cloud camera holds; with no camera this does nothing.
        resumePlayback();
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Keeps the screen on for as long as the activity window keeps this flag.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        rootView = view;
        // Order matters: initView finds the views the others use, initAdapter must run before
        // initCamera calls adapter.setCloudSecret, and initDayStrip must fill dayItems before
        // loadCloudDays enables them.
        initView(view);
        initAdapter();
        initDayStrip();
        initCamera();


        /**
         * 判断是否开通云存储服务
         */
        cloudCamera.queryCloudServiceStatus(deviceId, new ITuyaResultCallback<CloudStatusBean>() {
            @Override
            public void onError(String errorCode, String errorMessage) {
                Log.e("ghyjn", "onError==>" + errorCode + errorMessage);
                ToastUtils.showToast(getContext(), "云存储状态获取失败，请重试");
                getActivity().finish();
            }

            @Override
            public void onSuccess(CloudStatusBean cloudStatusBean) {
                Log.e("ghyjn", "queryCloudServiceStatus==>" + new Gson().toJson(cloudStatusBean));

                // Only status 10010 continues to loadCloudDays; 10001 and 10011 each show a toast,
                // open the purchase flow and finish the activity; any other status does nothing
                // and leaves the screen as is.
                if (cloudStatusBean.getStatus() == 10010) {
                    loadCloudDays();
                } else if (cloudStatusBean.getStatus() == 10001) {
                    ToastUtils.showToast(getContext(), "云存储服务未开通，请购买后重试");
                    purchaseCloud(deviceId);
                    getActivity().finish();
                } else if (cloudStatusBean.getStatus() == 10011) {
                    ToastUtils.showToast(getContext(), "云存储服务已过期，请购买后重试");
                    purchaseCloud(deviceId);
                    getActivity().finish();
                }
            }
        });

        // The calendar reports a picked day here; the day becomes selectedDay, the strip is
        // re-marked, and any cloud day with the same date sets dayPosition and reloads the
        // timeline before the dialog closes.
        CalendarDayAdapter.registerDayUpdateListener(new CalendarDayAdapter.OnDayClickListener() {
            @Override
            public void DayUpdateListener(int year, int month, int day) {

                String date = formatDate(year, month, day);

                CalendarDay calendarDay = new CalendarDay();
                calendarDay.setYear(year);
                calendarDay.setMouth(month);
                calendarDay.setDayNum(day + "");
                calendarDay.setDate(date);
                // A picked date outside the strip stays selected as this new object, so isToday
                // and the delete check still compare against its padded date.
                selectedDay = calendarDay;

                for (int i = 0; i < dayItems.size(); i++) {
                    CalendarDay calendarDay1 = dayItems.get(i);
                    if (calendarDay1.isEnable()) {
                        // Only enabled strip days are compared. When the picked date is one of
                        // them, selectedDay is replaced by that strip item. Otherwise it keeps
                        // the padded year-month-day built above.
                        if (calendarDay1.getDate().equals(date)) {
                            calendarDay1.setChecked(true);
                            selectedDay = calendarDay1;
                        } else {
                            calendarDay1.setChecked(false);
                        }
                    }

                }
                refreshDayChecks();


                // Matches the picked date against each cloud day's upload day; a match updates
                // dayPosition and reloads, and a date with no recordings leaves the current
                // timeline in place.
                for (int i = 0; i < cloudDays.size(); i++) {
                    CloudDayBean cloudDayBean = cloudDays.get(i);

                    String uploadDate = cloudDayBean.getUploadDay();

                    if (uploadDate.equals(date)) {
                        dayPosition = i;
                        loadTimeline();

                    }
                }
                // calendarDialog is the dialog opened from the calendar button, which is the
                // source of these picks.
                calendarDialog.dismiss();

            }
        });

        // When the calendar changes month, the dialog gets the selected date and the recorded days
        // again so it can mark them.
        CloudStorageSignDate.registerMonthUpdateListener(new CloudStorageSignDate.MonthChangeListener() {
            @Override
            public void MonthUpdateListener(int year, int month) {
                if (calendarDialog != null && selectedDay != null) {
                    calendarDialog.setCurrentDate(selectedDay);
                }
                if (calendarDialog != null && cloudDays != null) {
                    calendarDialog.setCloudDayBeans(cloudDays);
                }
            }
        });
    }




    /**
     * Used before a retry: hides all overlays, stops the spinner and re-enables every control,
     * enabling delete directly rather than through updateDeleteButton.
     */
    private void showPlayerIdle() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                noWifiLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                offlineLayout.setVisibility(View.GONE);
                loadFailedLayout.setVisibility(View.GONE);
                loadingImage.clearAnimation();
                deleteButton.setEnabled(true);
                soundButton.setAlpha(1f);
                soundButton.setEnabled(true);
                soundFullScreenButton.setAlpha(1f);
                soundFullScreenButton.setEnabled(true);
                setButtonTint(1f);
                playButton.setEnabled(true);
            }
        });

    }

    /**
     * Hides the overlays and stops the spinner after a successful load or playback event; delete
     * follows updateDeleteButton's rule for today.
     */
    private void showPlayerLoaded() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingImage.clearAnimation();
                noWifiLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                offlineLayout.setVisibility(View.GONE);
                loadFailedLayout.setVisibility(View.GONE);
                updateDeleteButton(false);
                soundButton.setAlpha(1f);
                soundButton.setEnabled(true);
                soundFullScreenButton.setAlpha(1f);
                soundFullScreenButton.setEnabled(true);
                setButtonTint(1f);
                playButton.setEnabled(true);

            }
        });

    }

    /**
     * Shows the motion-event list and hides the no-data views; showNoData does the reverse.
     */
    private void showRecordList() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                noDataLayout.setVisibility(View.GONE);
                noDataTip.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Called after connectivity returns; hides overlays and enables controls like showPlayerLoaded
     * but leaves the spinner animation as it is.
     */
    private void showPlayerReady() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                noWifiLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                offlineLayout.setVisibility(View.GONE);
                loadFailedLayout.setVisibility(View.GONE);
                updateDeleteButton(false);
                soundButton.setAlpha(1f);
                soundButton.setEnabled(true);
                soundFullScreenButton.setAlpha(1f);
                soundFullScreenButton.setEnabled(true);
                setButtonTint(1f);
                playButton.setEnabled(true);
            }
        });

    }

    /**
     * Called when the device reports online; enables the same controls as showPlayerReady.
     */
    private void showDeviceOnline() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                noWifiLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                offlineLayout.setVisibility(View.GONE);
                loadFailedLayout.setVisibility(View.GONE);
                updateDeleteButton(false);
                soundButton.setAlpha(1f);
                soundButton.setEnabled(true);
                soundFullScreenButton.setAlpha(1f);
                soundFullScreenButton.setEnabled(true);
                setButtonTint(1f);
                playButton.setEnabled(true);
            }
        });

    }

    /**
     * Creates the motion-event adapter; tapping an item plays from that event's start to the last
     * second of its day.
     */
    private void initAdapter() {
        adapter = new MoveEventAdapter(getContext());
        adapter.setOnItemClick(new MoveEventAdapter.OnMoveEventClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                TimeRangeItem timeRangeItem = adapter.getData().get(position);
                TimeRangeBean bean = timeRangeItem.getTimeRangeBean();
                System.out.println("timeRangeBean = " + bean);
                clearItemChecks();
                // The end bound is computed in milliseconds and converted back: an event at
                // 14:30:00 gives next midnight, minus one second, which is 23:59:59 of the same
                // day.
                playCloudData(bean.getStartTime(), (int) (getNextDayStart((long) bean.getStartTime() * 1000) / 1000) - 1, true);


            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Reads the arguments, creates the cloud camera from the SDK, builds the video view for the
     * player type, and creates the cloud device with the app cache directory as its path.
     */
    private void initCamera() {
        if (getArguments() != null) {
            deviceId = getArguments().getString("intent_devId");
            p2pType = getArguments().getInt("intent_p2p_type", -1);
            encryptKey = getArguments().getString("EncryptKey");
            adapter.setCloudSecret(encryptKey);
        }
        ITuyaIPCCloud cloudManager = TuyaIPCSdk.getCloud();
        if (cloudManager != null) {
            cloudCamera = cloudManager.createCloudCamera();
        }
        // When the video view is created, it is handed to the cloud camera so decoded frames have
        // a surface to draw on.
        cameraView.setViewCallback(new AbsVideoViewCallback() {
            @Override
            public void onCreated(Object view) {
                super.onCreated(view);
                if (view instanceof IRegistorIOTCListener && cloudCamera != null) {
                    cloudCamera.generateCloudCameraView((IRegistorIOTCListener) view);
                }
            }
        });
        cameraView.createVideoView(p2pType);
        if (cloudCamera != null) {
            String path = getActivity().getCacheDir().getPath();
            // Skipped when the SDK has no cloud manager, in which case cloudCamera stays null and
            // every camera call guarded by a null check does nothing.
            cloudCamera.createCloudDevice(path, deviceId);

        }

        // Selected sound buttons match the starting muteState of 1.
        soundButton.setSelected(true);
        soundFullScreenButton.setSelected(true);
    }

    /**
     * Builds the seven-day strip, oldest day first and today last; each view and its CalendarDay
     * are appended to the paired lists, and today becomes the initial selectedDay.
     */
    private void initDayStrip() {
        System.out.println("TuyaHomeSdk.getUserInstance().getUs = " + TuyaHomeSdk.getUserInstance().getUser().getUid());

        sevenDaysLayout.removeAllViews();
        // The strip width is the screen width minus 46 dp, split into seven equal integer-width
        // cells.
        int deviceWidth = ScreenUtils.getDeviceWidth(getContext()) - ScreenUtils.dp2Px(getContext(), 46);
        // Counting i from 6 down to 0 places today at index 6; Calendar.add handles month and year
        // rollover for the earlier days.
        for (int i = 6; i >= 0; i--) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, -i);
            int day = calendar.get(Calendar.DATE);
            int month = calendar.get(Calendar.MONTH) + 1;
            int year = calendar.get(Calendar.YEAR);

            CalendarDay calendarDay = new CalendarDay();
            calendarDay.setDayNum(day + "");
            calendarDay.setMouth(month);
            calendarDay.setYear(year);
            String date = formatDate(year, month, day);
            calendarDay.setDate(date);

            View dayView = LayoutInflater.from(getContext()).inflate(R.layout.recent_item_gv, null);
            // Labels read month/day, such as 3/5 for the fifth of March, except today's cell,
            // which gets its own text.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(deviceWidth / 7, RelativeLayout.LayoutParams.MATCH_PARENT);

            dayView.setLayoutParams(params);
            TextView dayTxt = dayView.findViewById(R.id.tvWeek);
            dayTxt.setText(month + "/" + day);
            if (i == 0) {
                dayTxt.setText("今天");
            }
            dayTxt.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            dayViews.add(dayView);
            dayItems.add(calendarDay);
            // Today is selected here; loadCloudDays may later move the selection to the newest
            // recorded day.
            if (i == 0) {
                selectedDay = calendarDay;

            }

            //设置可选
            if (calendarDay.isEnable()) {
                ((TextView) dayView.findViewById(R.id.tvWeek)).setTextColor(Color.parseColor("#333333"));
            } else {
                ((TextView) dayView.findViewById(R.id.tvWeek)).setTextColor(Color.parseColor("#999999"));

            }
            if (calendarDay.isChecked()) {
                ((ImageView) dayView.findViewById(R.id.ivStatus)).setVisibility(View.VISIBLE);
            } else {
                ((ImageView) dayView.findViewById(R.id.ivStatus)).setVisibility(View.GONE);
            }
            sevenDaysLayout.addView(dayView);
        }
    }

    /**
     * Compares the selected date with today formatted as yyyy-MM-dd in the default time zone;
     * formatDate builds the same pattern, so the strings match exactly for the same day.
     */
    private boolean isToday() {
        if (selectedDay != null) {
            boolean b = selectedDay.getDate().equals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis())));
            return b;
        }
        return false;
    }

    /**
     * Pauses the cloud stream; isPlaying clears only on success, while list highlights are cleared
     * on both outcomes.
     */
    private void pausePlayback() {
        if (cloudCamera != null) {
            cloudCamera.pausePlayCloudVideo(new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    // The callback may arrive after the fragment has detached, so the activity is
                    // checked before posting UI work.
                    isPlaying = false;
                    if(getActivity() != null){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                clearItemChecks();

                            }
                        });
                    }
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    if(getActivity() != null){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                clearItemChecks();

                            }
                        });
                    }
                }
            });
        }
    }


    /**
     * Shows the check mark on a strip day only when it is both checked and enabled, so days
     * without recordings never show one.
     */
    private void refreshDayChecks() {
        for (int i = 0; i < dayViews.size(); i++) {
            View dayView = dayViews.get(i);
            if (dayItems.get(i).isChecked()&&dayItems.get(i).isEnable())
                ((ImageView) dayView.findViewById(R.id.ivStatus)).setVisibility(View.VISIBLE);
            else
                ((ImageView) dayView.findViewById(R.id.ivStatus)).setVisibility(View.GONE);
        }
    }

    /**
     * Unchecks every list item and always refreshes the adapter, even when its list is empty.
     */
    private void clearItemChecks(){
        if(adapter != null){
            List<TimeRangeItem> data = adapter.getData();
            if(data != null && data.size() > 0){
                for (int i = 0; i < data.size(); i++) {
                    data.get(i).setChecked(false);

                }
            }
            adapter.notifyDataSetChanged();
        }

    }


    /**
     * Resumes the cloud stream; on failure the play icon is restored only if playback is still
     * marked stopped, undoing the optimistic icon change in onClick.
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
                    if(!isPlaying && getActivity() != null){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                playButton.setImageResource(R.drawable.play_icon);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Creates a fresh device handle on each resume and listens only for online status, switching
     * between the online and offline overlays.
     */
    private void registerDeviceListener() {
        device = TuyaHomeSdk.newDeviceInstance(deviceId);
        device.registerDevListener(new IDevListener() {
            @Override
            public void onDpUpdate(String devId, String dpStr) {
            }

            @Override
            public void onRemoved(String devId) {
            }

            @Override
            public void onStatusChanged(String devId, boolean online) {
                // The flag is written before the id check, so a status event for any device id
                // updates it.
                deviceOnline = online;
                if (devId.equals(deviceId)) {
                    if (online) {
                        showDeviceOnline();
                    } else {
                        showOffline();
                    }
                }
            }

            @Override
            public void onNetworkStatusChanged(String devId, boolean status) {
            }

            @Override
            public void onDevInfoUpdate(String devId) {
            }
        });

    }

    /**
     * Shows a centred confirmation dialog; confirming deletes every recording of the cloud day at
     * dayPosition and empties the list on success.
     */
    private void showDeleteDialog() {
        Dialog dialog = new Dialog(getContext(), R.style.BottomDialog);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_delete_device, null);
        dialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();

        // The dialog content is the screen width minus 104 dp wide.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels
                - ScreenUtils.dp2Px(getContext(), 104);
        contentView.setLayoutParams(layoutParams);

        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();

        TextView txtTitle = contentView.findViewById(R.id.txt_title_delete_device_dialog);
        txtTitle.setText("确认删除");
        TextView txtSubTitle = contentView.findViewById(R.id.txt_subtitle_delete_device_dialog);
        txtSubTitle.setText("选中日期的视频将全部删除，删除后视频将无法恢复。");

        // Each field is bound to a dialog view by id and then relabelled here, so the text set on
        // that view, not its id, decides what each button shows.
        TextView txtCancel = contentView.findViewById(R.id.txt_ok_delete_device_dialog);
        TextView txtOk = contentView.findViewById(R.id.txt_cancel_delete_device_dialog);
        txtCancel.setText("取消");
        txtOk.setText("删除");

        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 删除
                if (cloudDays.size() > dayPosition && selectedDay != null
                        && cloudDays.get(dayPosition).getUploadDay().equals(selectedDay.getDate())) {
                    // Deletion runs only when dayPosition is within cloudDays and that cloud day
                    // has the selected date, so a selection without recordings deletes nothing.
                    CloudDayBean cloudDayBean = cloudDays.get(dayPosition);
                    Log.e("ghyjn", "deleteCloudVideo-->>currentPosition:" + dayPosition);
                    Log.e("ghyjn", "deleteCloudVideo-->>start:" + cloudDayBean.getCurrentStartDayTime()
                    );
                    Log.e("ghyjn", "deleteCloudVideo-->>end:" + cloudDayBean.getCurrentDayEndTime());
                    Log.e("ghyjn", "deleteCloudVideo-->>timezone:" + TimeZone.getDefault().getID());
                    // Deletes between the day's start and end times, passing the device's default
                    // time zone id.
                    cloudCamera.deleteCloudVideo(
                            cloudDayBean.getCurrentStartDayTime(),
                            cloudDayBean.getCurrentDayEndTime(),
                            TimeZone.getDefault().getID(),
                            new ITuyaResultCallback<String>() {
                                @Override
                                public void onError(String errorCode, String errorMessage) {
                                    Log.e("ghyjn", "deleteCloudVideo-->>" + errorCode + " -- errorMessage:" + errorMessage.toString());
                                    ToastUtils.showToast(getContext(), "删除失败，请重试");
                                    dialog.dismiss();
                                }

                                @Override
                                public void onSuccess(String s) {
                                    Log.e("ghyjn", "deleteCloudVideo-->>onSuccess" + s);

                                    // Only the visible list is cleared; cloudDays and the timeline
                                    // clips are not changed here.
                                    adapter.getData().clear();
                                    adapter.notifyDataSetChanged();
                                    showNoData();
                                    ToastUtils.showToast(getContext(), "删除成功");
                                    dialog.dismiss();

                                }
                            }
                    );

                }
            }
        });
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows the failure overlay and disables controls, but when the last device status was offline
     * it shows the offline overlay instead.
     */
    private void showLoadFailed() {
        if (deviceOnline)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    noWifiLayout.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.GONE);
                    offlineLayout.setVisibility(View.GONE);
                    loadFailedLayout.setVisibility(View.VISIBLE);
                    updateDeleteButton(true);
                    soundButton.setAlpha(.5f);
                    soundButton.setEnabled(false);
                    soundFullScreenButton.setAlpha(.5f);
                    soundFullScreenButton.setEnabled(false);
                    setButtonTint(.5f);
                    playButton.setEnabled(false);
                }
            });
        else
            showOffline();

    }

    /**
     * Shows the loading overlay with an endless two-second linear spin and disables the controls;
     * showPlayerIdle and showPlayerLoaded stop the spin.
     */
    private void showLoading() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                noWifiLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                offlineLayout.setVisibility(View.GONE);
                loadFailedLayout.setVisibility(View.GONE);
                // Pivots at half the view's width and height, so the image turns about its centre.
                RotateAnimation animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(2000);
                animation.setRepeatCount(Animation.INFINITE);
                animation.setFillAfter(true);
                animation.setRepeatMode(Animation.RESTART);
                animation.setInterpolator(new LinearInterpolator());
                loadingImage.startAnimation(animation);
                updateDeleteButton(true);
                soundButton.setAlpha(0.5f);
                soundButton.setEnabled(false);
                soundFullScreenButton.setAlpha(.5f);
                soundFullScreenButton.setEnabled(false);
                setButtonTint(.5f);
                playButton.setEnabled(false);
            }
        });

    }

    /**
     * Shows the no-data views, hides the list and disables the controls, without touching the
     * other overlays.
     */
    private void showNoData() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                noDataLayout.setVisibility(View.VISIBLE);
                updateDeleteButton(true);
                soundButton.setEnabled(false);
                soundButton.setAlpha(0.5f);
                soundFullScreenButton.setAlpha(.5f);
                soundFullScreenButton.setEnabled(false);
                noDataTip.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                setButtonTint(.5f);
                playButton.setEnabled(false);
            }
        });

    }

    /**
     * Shows the no-network overlay and disables the controls; the network receiver calls it when
     * no connection is found.
     */
    private void showNoWifi() {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                noWifiLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                offlineLayout.setVisibility(View.GONE);
                loadFailedLayout.setVisibility(View.GONE);
                updateDeleteButton(true);
                soundButton.setAlpha(.5f);
                soundButton.setEnabled(false);
                soundFullScreenButton.setAlpha(.5f);
                soundFullScreenButton.setEnabled(false);
                setButtonTint(.5f);
                playButton.setEnabled(false);
            }
        });
    }

    /**
     * Shows the offline overlay and disables the controls; used on device offline events and by
     * showLoadFailed.
     */
    private void showOffline() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                noWifiLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                offlineLayout.setVisibility(View.VISIBLE);
                loadFailedLayout.setVisibility(View.GONE);
                updateDeleteButton(true);
                soundButton.setAlpha(.5f);
                soundButton.setEnabled(false);
                soundFullScreenButton.setAlpha(.5f);
                soundFullScreenButton.setEnabled(false);
                setButtonTint(.5f);
                playButton.setEnabled(false);
            }
        });

    }

    /**
     * Stops the cloud stream, with no handling of either result.
     */
    private void stopPlayback() {
        if (cloudCamera != null) {
            cloudCamera.stopPlayCloudVideo(new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                }
            });
        }
    }

    /**
     * Index into cloudDays of the day whose timeline is loaded; set by strip clicks, calendar
     * picks and loadCloudDays, and read by loadTimeline, deletion and motion loading.
     */
    private int dayPosition;
    /**
     * Recorded days from the last successful getCloudDays, replaced in full on each load.
     */
    private List<CloudDayBean> cloudDays = new ArrayList<>();
    /**
     * Clips of the loaded day, replaced on each timeline load; a non-empty list lets a timeline
     * drag start playback.
     */
    private List<TimePieceBean> timePieces = new ArrayList<>();

    /**
     * Marks every list item whose inclusive range contains the time, given in seconds, and unmarks
     * the rest; the last match is scrolled to, and when nothing is marked the list scrolls to the
     * top.
     */
    private void selectItemByTime(long time) {
        List<TimeRangeItem> list = adapter.getData();
        for (int i = 0; i < list.size(); i++) {
            TimeRangeItem timeRangeItem = list.get(i);
            TimeRangeBean item = timeRangeItem.getTimeRangeBean();
            if(item != null){
                int startTime = item.getStartTime();
                int endTime = item.getEndTime();
                // Both ends are inclusive: with ranges 100–200 and 200–300, time 200 marks both
                // items and playingIndex ends at 1.
                if (time >= startTime && time <= endTime) {
                    playingIndex = i;
                    Log.e("ghyjn", "playCurrentPosition:" + playingIndex);
                    // The list refreshes only when an item becomes newly checked, so repeated
                    // frames inside one range cause no extra redraws.
                    if (!timeRangeItem.isChecked()) {//未选中，更新数据
                        timeRangeItem.setChecked(true);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.scrollToPosition(playingIndex);
                                adapter.notifyDataSetChanged();

                            }
                        });
                    }

                } else {
                    timeRangeItem.setChecked(false);

                }
            }


        }
        // Counts unchecked items; when all are unchecked, including an empty list where both
        // counts are 0, the list returns to the top.
        int count = 0;
        for (int j = 0; j < list.size(); j++) {
            if (!list.get(j).isChecked()) {
                count++;
            }
        }
        if (count == list.size()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    recyclerView.scrollToPosition(0);
                    adapter.notifyDataSetChanged();
                }
            });
        }

    }

    private void loadTimeline() {
        showLoading();

        // When dayPosition is outside cloudDays nothing is requested and the loading overlay from
        // showLoading stays up.
        if (cloudDays.size() > dayPosition) {
            CloudDayBean cloudDayBean = cloudDays.get(dayPosition);
            cloudCamera.getTimeLineInfo(deviceId,
                    cloudDayBean.getCurrentStartDayTime(),
                    cloudDayBean.getCurrentDayEndTime(),
                    new ITuyaResultCallback<List<TimePieceBean>>() {
                        @Override
                        public void onError(String errorCode, String errorMessage) {

                            Log.e("ghyjn", "List<TimePieceBean> -->>" + errorCode + "  errorMessage:" + errorMessage);
                            showLoadFailed();
                        }

                        @Override
                        public void onSuccess(List<TimePieceBean> result) {
                            showPlayerLoaded();
                            timePieces.clear();
                            List<TimeBean> timeBeanList = new ArrayList<>();
                            if (result != null && result.size() > 0){
                            Log.e("ghyjn", "List<TimePieceBean> -->>" + result.size());

                                timePieces.addAll(result);
                                showRecordList();
                                // Each clip is copied into a TimeBean so the timeline can shade
                                // the recorded spans.
                                for (TimePieceBean timePieceBean : timePieces) {
                                    TimeBean timeBean = new TimeBean();
                                    timeBean.setStartTime(timePieceBean.getStartTime());
                                    timeBean.setEndTime(timePieceBean.getEndTime());
                                    timeBeanList.add(timeBean);

                                }
                                // Clip start times are seconds; the cursor takes milliseconds, and
                                // 1000L keeps the product in long arithmetic.
                                timelineView.setCurrentTimeConfig(timePieces.get(timePieces.size() - 1).getStartTime() * 1000L);
                                timelineView.setRecordDataExistTimeClipsList(timeBeanList);
                                // Plays from the last clip's start to the last second of the first
                                // clip's day, then loads that day's motion events.
                                playCloudData(timePieces.get(timePieces.size() - 1).getStartTime(), (int) (getNextDayStart((long) timePieces.get(0).getStartTime()*1000) /1000) -1,false);
                                loadMotionDetection(dayPosition);

                            }else{
                                // An empty result still passes an empty list to the timeline,
                                // clearing the clips of the day shown before.
                                showNoData();
                                timelineView.setRecordDataExistTimeClipsList(timeBeanList);
                            }


                        }
                    }
            );
        }
    }

    /**
     * Forwards a day's start and end, as strings, to onTimeRangeChanged; a null day returns
     * without doing anything.
     */
    private void playDay(CloudDayBean cloudDayBean) {
        if (cloudDayBean != null) {
            onTimeRangeChanged(deviceId,
                    String.valueOf(cloudDayBean.getCurrentStartDayTime()),
                    String.valueOf(cloudDayBean.getCurrentDayEndTime()));
        } else {
            return;
        }
    }

    /**
     * Starts cloud playback between two times in seconds; the first callback reports whether
     * playback started, the second reports when it completes, and both update the cursor, list
     * highlight, isPlaying and play icon.
     */
    private void playCloudData(int startTime, int endTime,boolean ischecked){

        Log.e("ghyjn", "playCloudDataWithStartTime startTime-->" + startTime   + "endTime-->"+ endTime );
        Log.e("ghyjn", "playCloudDataWithStartTime uid-->" + TuyaHomeSdk.getUserInstance().getUser().getUid());
        // Records an analytics event on each playback request.
        MobclickAgent.onEvent(getContext(), "ipc_cloud_playback");
        showLoading();
        if (cloudCamera != null) {
            // The ischecked flag is passed to the SDK unchanged.
            cloudCamera.playCloudDataWithStartTime(startTime,
                    endTime, ischecked, new OperationCallBack() {
                        @Override
                        public void onSuccess(int sessionId, int requestId, String data, Object camera) {
                            Log.e("ghyjn", "playCloudDataWithStartTime onSuccess data-->" + data
                            );
                            showPlayerLoaded();
                            // Multiplying by 1000L keeps this in long: a value of 1,700,000,000
                            // seconds times an int 1000 would overflow int.
                            timelineView.setCurrentTimeConfig(startTime * 1000L);
                            selectItemByTime(startTime);
                            isPlaying = true;
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    playButton.setImageResource(R.drawable.pause_icon);
                                }
                            });
                        }

                        @Override
                        public void onFailure(int sessionId, int requestId, int errCode, Object camera) {
                            Log.e("ghyjn", "playCloudDataWithStartTime onFailure data-->" + errCode);
                            isPlaying = false;
                            showLoadFailed();
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    playButton.setImageResource(R.drawable.play_icon);
                                    clearItemChecks();
                                }
                            });
                        }
                    }, new OperationCallBack() {
                        // This second callback handles playback completion: the cursor moves to
                        // endTime, and the list highlight is cleared on the UI thread after
                        // selectItemByTime marks the item holding endTime.
                        @Override
                        public void onSuccess(int i, int i1, String s, Object o) {
                            Log.e("ghyjn", "playCloudDataWithStartTime playCompleted onSuccess data-->" + s);
                            showPlayerLoaded();
                            timelineView.setCurrentTimeConfig(endTime * 1000L);
                            selectItemByTime(endTime);
                            isPlaying = false;
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    playButton.setImageResource(R.drawable.play_icon);
                                    clearItemChecks();
                                }
                            });
                        }

                        @Override
                        public void onFailure(int i, int i1, int errCode, Object o) {
                            Log.e("ghyjn", "playCloudDataWithStartTime playCompleted onFailure errCode-->" + errCode);
                            isPlaying = false;
                            showLoadFailed();
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    playButton.setImageResource(R.drawable.play_icon);
                                    clearItemChecks();
                                }
                            });


                        }
                    }
            );
        }
    }

    /**
     * Takes a time in milliseconds and returns midnight at the start of the next local day;
     * callers pass seconds times 1000, so the millisecond field it leaves untouched is already
     * zero.
     */
    long getNextDayStart(long time){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new java.util.Date(time));//要转化成毫秒
        calendar.set(Calendar.HOUR_OF_DAY,0);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.SECOND,0);

        // Adding one day after clearing the hour, minute and second moves 14:30:00 on any day to
        // 00:00:00 the following day, with Calendar handling month ends.
        calendar.add(Calendar.DATE,1);

        return calendar.getTimeInMillis();

    }
    /**
     * Fetches the days that have recordings, enables and wires their strip cells, selects the
     * newest recorded day and loads its timeline.
     */
    private void loadCloudDays() {
        showLoading();
        cloudCamera.getCloudDays(deviceId, new ITuyaResultCallback<List<CloudDayBean>>() {
            @Override
            public void onError(String errorCode, String errorMessage) {
                showLoadFailed();
            }

            @Override
            public void onSuccess(List<CloudDayBean> result) {
                // A null result changes nothing and leaves the loading overlay showing.
                if (result == null) {

                } else {
                    cloudDays.clear();
                    cloudDays.addAll(result);
                    for (int i = 0; i < cloudDays.size(); i++) {
                        CloudDayBean cloudDayBean = cloudDays.get(i);

                        String uploadDate = cloudDayBean.getUploadDay();
                        // Only cloud days that fall inside the seven-day strip get an enabled cell
                        // and a click listener; older days stay reachable through the calendar
                        // dialog.
                        for (int j = 0; j < dayItems.size(); j++) {
                            CalendarDay calendarDay = dayItems.get(j);
                            if (calendarDay.getDate().equals(uploadDate)) {
                                calendarDay.setEnable(true);//该布局可选
                                View dayView = dayViews.get(j);//将对象值赋给布局

                                // The cloud-day index is captured per cell, so clicking that cell
                                // sets dayPosition to its own day; for example, the cell matching
                                // cloud day 2 loads index 2.
                                int finalI = i;
                                dayView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        for (int k = 0; k < dayItems.size(); k++) {
                                            CalendarDay calendarDay1 = dayItems.get(k);
                                            if (calendarDay1.isEnable()) {
                                                if (calendarDay1.getDate().equals(calendarDay.getDate())) {
                                                    calendarDay1.setChecked(true);
                                                    selectedDay = calendarDay1;

                                                } else {
                                                    calendarDay1.setChecked(false);
                                                }
                                            }

                                        }
                                        refreshDayChecks();
                                        dayPosition = finalI;
                                        loadTimeline();
                                    }
                                });

                                // The last cloud day, when it is in the strip, becomes selectedDay
                                // and dayPosition; if it falls outside the strip, dayPosition
                                // keeps its previous value.
                                if (i == cloudDays.size() - 1) {
                                    selectedDay = calendarDay;

                                    dayPosition = cloudDays.size() - 1;
                                    calendarDay.setChecked(true);


                                }
                            }
                        }
                    }

                    // Recolours every cell by its enabled state, overriding the colours set in
                    // initDayStrip.
                    for (int k = 0; k < dayItems.size(); k++) {
                        CalendarDay calendarDay1 = dayItems.get(k);
                        View dayView = dayViews.get(k);
                        //设置可选
                        if (calendarDay1.isEnable()) {
                            ((TextView) dayView.findViewById(R.id.tvWeek)).setTextColor(Color.parseColor("#000000"));
                        } else {
                            ((TextView) dayView.findViewById(R.id.tvWeek)).setTextColor(Color.parseColor("#CCCCCC"));

                        }
                    }


                    refreshDayChecks();
                    // An empty day list shows the no-data state; otherwise the timeline for
                    // dayPosition is loaded.
                    if (result.size() > 0) {
                        loadTimeline();
                        showRecordList();
                    } else {
                        showPlayerLoaded();
                        showNoData();
                    }

                }

            }
        });
    }

    /**
     * Fetches motion events for the cloud day at position and replaces the list with unchecked
     * items; an empty result shows the no-data state and a failure is only logged.
     */
    private void loadMotionDetection(int position) {
        if (cloudDays.size() == 0)
            return;
        if (cloudCamera != null) {
            CloudDayBean cloudDays1 = cloudDays.get(position);
            // The day's start and end bound the query; 0 and -1 are passed to the SDK unchanged.
            cloudCamera.getMotionDetectionInfo(deviceId, cloudDays1.getCurrentStartDayTime(),
                    cloudDays1.getCurrentDayEndTime(), 0, -1, new ITuyaResultCallback<List<TimeRangeBean>>() {
                        @Override
                        public void onError(String errorCode, String errorMessage) {
                            Log.e("ghyjn", "getMotionDetectionInfo==>errorCode:" + errorCode + errorMessage);
                        }

                        @Override
                        public void onSuccess(List<TimeRangeBean> result) {
                            if (result != null && result.size() != 0) {
                                showRecordList();
                                List<TimeRangeItem> list = new ArrayList<>();
                                for (int i = 0; i < result.size(); i++) {
                                    Log.e("ghyjn", "getMotionDetectionInfo==>" + new Gson().toJson(result.get(i)));
                                    list.add(new TimeRangeItem(result.get(i), false));
                                }
                                // The whole adapter list is replaced, so highlights from the
                                // previous day do not carry over.
                                adapter.setData(list);
                                adapter.notifyDataSetChanged();
                            } else {
                                showNoData();
                            }
                        }
                    });
        }
    }

    /**
     * Builds yyyy-MM-dd with zero-padded month and day, for example month 3 and day 5 give -03-05
     * and month 12 and day 25 give -12-25; four-digit years are appended as they are.
     */
    private String formatDate(int year, int month, int day) {
        StringBuffer date = new StringBuffer();
        if (year <= 9) {
            date.append("0" + year);
        } else {
            date.append(year);
        }
        if (month <= 9) {
            date.append("-" + "0" + month);
        } else {
            date.append("-" + month);
        }

        if (day <= 9) {
            date.append("-" + "0" + day);
        } else {
            date.append("-" + day);
        }
        return date.toString();
    }



    /**
     * The float is compared exactly: only 0.5f greys the play icon and any other value, such as
     * 1f, makes it white.
     */
    private void setButtonTint(float alpha) {
        if (alpha == 0.5f) {
            playButton.setColorFilter(Color.parseColor("#989797")); // 灰色
        } else {
            playButton.setColorFilter(Color.parseColor("#FFFFFF"));
        }
    }

    /**
     * For today the button stays clickable but dimmed, so a tap reaches the toast in onClick; on
     * other days the flag disables and dims it or enables it at full opacity.
     */
    private void updateDeleteButton(boolean disabled) {
        if (isToday()) {
            deleteButton.setEnabled(true);
            deleteButton.setAlpha(0.5f);
        } else {
            if (disabled) {
                deleteButton.setEnabled(false);
                deleteButton.setAlpha(0.5f);
            } else {
                deleteButton.setEnabled(true);
                deleteButton.setAlpha(1.0f);
            }
        }
    }

    /**
     * Opens the cloud-storage purchase flow for the device in the current home; it does nothing
     * when there is no current home, no purchase service or no device bean.
     */
    private void purchaseCloud(String deviceId) {
        if(TuyaHomeCache.INSTANCE.getCurrHomeBean() != null){
            long currHomeId = TuyaHomeCache.INSTANCE.getCurrHomeBean().getHomeId();
            AbsCameraCloudPurchaseService service = (AbsCameraCloudPurchaseService) MicroServiceManager.getInstance()
                    .findServiceByInterface(AbsCameraCloudPurchaseService.class.getName());
            DeviceBean deviceInfo = TuyaHomeSdk.getDataInstance().getDeviceBean(deviceId);
            if (service != null && deviceInfo != null) {

                service.buyCloudStorage(getContext(), deviceInfo, String.valueOf(currHomeId), new AbsCloudCallback() {


                    @Override
                    public void onError(String errorCode, String errorMsg) {
                        super.onError(errorCode, errorMsg);
                    }
                });
            }
        }

    }
    /**
     * Destroys the purchase service, printing any exception it throws so teardown continues, then
     * releases the cloud camera.
     */
    private void releaseCloudService() {
        AbsCameraCloudPurchaseService service = (AbsCameraCloudPurchaseService) MicroServiceManager.getInstance()
                .findServiceByInterface(AbsCameraCloudPurchaseService.class.getName());
        if (service != null) {
            try {
                // Exceptions are caught so the camera release below still runs.
                service.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(cloudCamera != null){
            cloudCamera.destroyCloudBusiness();
            cloudCamera.deinitCloudCamera();
        }
    }

    /**
     * Inner, not static, so it can call this fragment's UI and loading methods directly from
     * onReceive.
     */
    public class NetWorkStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            boolean netWorkState = true;
            // 检测API是不是小于21
            if (Build.VERSION.SDK_INT < 21) {
                // Below API 21 only the Wi-Fi and mobile network entries are checked; the state is
                // false only when neither is connected.
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (!wifiNetworkInfo.isConnected() && !mobileNetworkInfo.isConnected()) {
                    netWorkState = false;
                }
            } else {
                // 这里的检测方式是API大于21的
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // From API 21 the device counts as connected when any known network is connected.
                Network[] networks = connectivityManager.getAllNetworks();
                boolean networkAvailable = false;
                for (int i = 0; i < networks.length; i++) {
                    NetworkInfo networkInfo = connectivityManager.getNetworkInfo(networks[i]);
                    if (networkInfo.isConnected()) {
                        networkAvailable = true;
                    }
                }
                if (!networkAvailable) {
                    netWorkState = false;
                }
            }
            // Without a connection the no-network overlay is shown; with one, the timeline for the
            // current dayPosition is reloaded and the ready state is shown.
            if(netWorkState == false){
                showNoWifi();
            }else{
                loadTimeline();
                showPlayerReady();
            }
        }
    }
}
