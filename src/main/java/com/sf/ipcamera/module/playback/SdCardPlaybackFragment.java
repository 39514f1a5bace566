/*
 * Plays back SD-card recordings from a camera over a P2P session. onViewCreated builds the views
 * and the player and connects after 500 ms; ConnectCallback and QueryDaysCallback then build a
 * seven-day strip, mark the days with recordings and select the latest. selectDay asks for that
 * day's clips, parseRecordList stores them in recordsByDay and posts a message, and
 * handleRecordQuery draws them on the timeline and starts playback. Dragging the timeline restarts
 * playback at the new spot, and SDK callbacks reach views only through runOnUiThread or
 * messageHandler.
 */
package com.sf.ipcamera.module.playback;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.sf.ipcamera.R;
import com.sf.ipcamera.upgrade.ItemPage;
import com.sf.ipcamera.upgrade.RecordItem;
import com.sf.ipcamera.calendar.SignDate;
import com.sf.ipcamera.calendar.DayAdapter;
import com.sf.ipcamera.dialog.CalendarDialog;
import com.sf.ipcamera.utils.CalendarUtils;
import com.sf.ipcamera.utils.MessageUtils;
import com.selsarix.tvpi.library.utils.ScreenUtils;
import com.tuya.smart.android.camera.timeline.OnBarMoveListener;
import com.tuya.smart.android.camera.timeline.OnSelectedTimeListener;
import com.tuya.smart.android.camera.timeline.TimeBean;
import com.tuya.smart.android.camera.timeline.TuyaTimelineView;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.camera.camerasdk.typlayer.callback.AbsP2pCameraListener;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack;
import com.tuya.smart.camera.ipccamerasdk.bean.MonthDays;
import com.tuya.smart.camera.middleware.p2p.ITuyaSmartCameraP2P;
import com.tuya.smart.camera.middleware.p2p.TuyaSmartCameraP2PFactory;
import com.tuya.smart.camera.middleware.widget.AbsVideoViewCallback;
import com.tuya.smart.camera.middleware.widget.TuyaCameraView;
import com.tuya.smart.camera.utils.AudioUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SdCardPlaybackFragment extends Fragment implements View.OnClickListener, DayAdapter.DayChangeListener, SignDate.MonthChangeListener {
    /**
     * Portrait player height is width × 9 / 16, computed in adjustPlayerLayout.
     */
    private static final int ASPECT_RATIO_WIDTH = 9;
    private static final int ASPECT_RATIO_HEIGHT = 16;
    /**
     * Created in initPlayer; package-private so ConnectCallback can query month data. Most methods
     * use it without a null check, so they assume initPlayer has run.
     */
    ITuyaSmartCameraP2P cameraP2P;
    /**
     * One child per dayList entry in the same order, rebuilt by updateWeekView; highlightDay,
     * DayHighlightTask and DayClickListener index it with dayList positions.
     */
    LinearLayout dayWeekLayout;
    private String devId;
    private ImageView muteButton;
    private ImageView playStateButton;
    private ImageView calendarButton;
    private ImageView fullScreenButton;
    private ImageView fullScreenBackButton;
    private RelativeLayout cameraViewLayout;
    private RelativeLayout loadingLayout;
    private LinearLayout calendarLayout;
    private RelativeLayout timelineLayout;
    private RelativeLayout toolbarView;
    private LinearLayout retryLayout;
    private TextView sdcardSpaceText;
    private TuyaCameraView cameraView;
    private TuyaTimelineView timelineView;

    /**
     * Read once in onViewCreated and not updated, so adjustPlayerLayout reuses the same pair after
     * rotation.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Set only in SDK callbacks and stopPlayback, so it follows the device's replies rather than
     * the play button.
     */
    private boolean isPlaying = false;
    private int p2pType;
    /**
     * Starts at 1, matching the mute button being selected in initPlayer; toggleMute replaces it
     * with the value the device returns.
     */
    private int muteState = 1;
    
    private static final String LOG_TAG = "totem";
    private List<RecordItem> recordList;
    /**
     * Static, so the list handleRecordQuery last showed is shared beyond this instance.
     */
    public static List<RecordItem> recordFiles;
    private Context context;
    private CalendarDialog calendarDialog;
    /**
     * Raw JSON of recorded days, keyed year-month, filled by QueryDaysCallback and queryRecordDays
     * and read by selectDay.
     */
    protected Map<String, String> monthDataCache;
    /**
     * Raw JSON of one day's clips, keyed year-month-day, written after each successful day query.
     */
    protected Map<String, String> dayDataCache;
    /**
     * Parsed clips keyed by cameraP2P.getDayKey(), written by parseRecordList and read by
     * handleRecordQuery.
     */
    protected Map<String, List<RecordItem>> recordsByDay;

    /**
     * Static, so the latest selection is shared across instances; ConnectCallback sets year and
     * month, selectDay sets all three.
     */
    public static int selectedYear;
    public static int selectedMonth;
    public static int selectedDay;

    /*日期集合，第一个列表日期数据*/
    ArrayList<DayItem> dayList = new ArrayList<>();

    /**
     * Built with no Looper argument, so it runs on the looper of the thread that constructs the
     * fragment. SDK callbacks post here to touch views: 2024 carries a mute result, 2045 and 2046
     * a day-clip result, and 2035 is taken but ignored.
     */
    private final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2024:
                    handleMuteResult(msg);
                    break;
                case 2045:
                case 2046:
                    handleRecordQuery(msg);
                    break;
                case 2035:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void handleMuteResult(Message msg) {
        // Only arg1 of 0 changes the button; toggleMute's failure path sends 1, which leaves the
        // icon as it was.
        if (msg.arg1 == 0) {
            muteButton.setSelected(muteState == 1);
        }
    }

    private void handleRecordQuery(Message msg) {
        // Acts only on arg1 of 0. parseRecordList stores only non-empty lists under the same
        // getDayKey() key, so index 0 exists whenever the lookup is not null.
        if (msg.arg1 == 0) {
            // Cleared first so recordList never mixes clips from two days.
            recordList.clear();
            recordFiles = recordsByDay.get(cameraP2P.getDayKey());
            if (recordFiles != null) {
                recordList.addAll(recordFiles);
                List<TimeBean> timeBeans = new ArrayList<>();
                for (RecordItem bean : recordFiles) {
                    TimeBean timeBean = new TimeBean();
                    timeBean.setStartTime(bean.getStartTime());
                    timeBean.setEndTime(bean.getEndTime());
                    timeBeans.add(timeBean);
                }
                // Clip times are scaled by 1000 here and in the frame listener so the timeline
                // works in the same unit; the cursor starts at the first clip's end.
                timelineView.setCurrentTimeConfig(recordFiles.get(0).getEndTime() * 1000L);
                timelineView.setRecordDataExistTimeClipsList(timeBeans);
                // Position equals the start, so playback begins at the first clip's beginning.
                startPlayBackAt(recordFiles.get(0).getStartTime(), recordFiles.get(0).getEndTime(), recordFiles.get(0).getStartTime());
            } else {
                showNoData();
            }
        }
    }

    /**
     * Registered in onResume and removed in onPause, so frames move the timeline only while the
     * fragment is resumed.
     */
    private final AbsP2pCameraListener p2pCameraListener = new AbsP2pCameraListener() {
        @Override
        public void onReceiveFrameYUVData(int sessionId, ByteBuffer y, ByteBuffer u, ByteBuffer v, int width, int height, int frameRate, int isKeyFrame, long timeStamp, long progress, long duration, Object o) {
            super.onReceiveFrameYUVData(sessionId, y, u, v, width, height, frameRate, isKeyFrame, timeStamp, progress, duration, o);
            // Follows each frame's timestamp, scaled by 1000 like the clip times.
            timelineView.setCurrentTimeInMillisecond(timeStamp * 1000L);
        }

        @Override
        public void onSessionStatusChanged(Object camera, int sessionId, int sessionStatus) {
            super.onSessionStatusChanged(camera, sessionId, sessionStatus);
        }
    };

    private void initView(View view) {
        sdcardSpaceText = view.findViewById(R.id.txtSdcardSpace);
        toolbarView = view.findViewById(R.id.toolbar_view);
        calendarLayout = view.findViewById(R.id.calendar_layout);
        timelineView = view.findViewById(R.id.timeline);
        dayWeekLayout = view.findViewById(R.id.playback_7days_layout);
        cameraView = view.findViewById(R.id.camera_video_view);
        muteButton = view.findViewById(R.id.camera_mute);
        playStateButton = view.findViewById(R.id.play_state);
        calendarButton = view.findViewById(R.id.calendar_btn);
        fullScreenButton = view.findViewById(R.id.full_screen);
        cameraViewLayout = view.findViewById(R.id.camera_video_view_Rl);
        timelineLayout = view.findViewById(R.id.timeline_layout);
        fullScreenBackButton = view.findViewById(R.id.full_screen_back_btn);
        loadingLayout = view.findViewById(R.id.img_camera_preview_loading_layout);
        retryLayout = view.findViewById(R.id.img_camera_preview_retry_layout);
        // Waits 500 ms before reconnecting, the same delay initPlayer uses for the first connect.
        retryLayout.findViewById(R.id.img_camera_preview_retry_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        connectDevice();
                    }
                }, 500);
            }
        });
        // Needs screenWidth, which onViewCreated sets before calling initView.
        adjustPlayerLayout(0);
        // Equal colours at both ends give recorded clips a flat fill.
        timelineView.setContentShader(new LinearGradient(0, 0, 100, 100, Color.parseColor("#B3FDF8DE"), Color.parseColor("#B3FDF8DE"), Shader.TileMode.CLAMP));
        timelineView.setMiddleCursorColor(Color.parseColor("#91908E"));
        timelineView.setOnBarMoveListener(new OnBarMoveListener() {
            @Override
            public void onBarMoveFinish(long startTime, long endTime, long currentTime) {
                // Runs before the -1 check, so it happens on every release of the bar.
                timelineView.setCanQueryData();
                timelineView.setQueryNewVideoData(false);
                // A -1 start or end is ignored and playback is left unchanged.
                if (startTime == -1 || endTime == -1) {
                    return;
                }
                // The long times are narrowed to int for startPlayBack.
                startPlayBackAt((int) startTime, (int) endTime, (int) currentTime);
            }

            @Override
            public void onBarActionDown() {
            }

            @Override
            public void onBarMove(long startTime, long endTime, long currentTime) {
            }
        });
        timelineView.setOnSelectedTimeListener(new OnSelectedTimeListener() {
            @Override
            public void onDragging(long startTime, long endTime) {

            }
        });

        sdcardSpaceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the SD-card info screen for the same device.
                IpcSdcardInfoActivity.start(getContext(), devId);
            }
        });
    }

    /**
     * Package-private for the callback classes. Returns quietly when detached and posts to the UI
     * thread because SDK callbacks call it; clearing the animation stops the spinner that
     * showLoading started.
     */
    final void hideLoading() {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingLayout.findViewById(R.id.img_camera_preview_loading_img).clearAnimation();
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Both keys are read back in initPlayer; devId picks the camera and p2pType the P2P and video
     * view kind.
     */
    public static SdCardPlaybackFragment newInstance(String string, int p2pType) {
        Bundle bundle = new Bundle();
        bundle.putString("intent_devId", string);
        bundle.putInt("intent_p2p_type", p2pType);
        SdCardPlaybackFragment fragment = new SdCardPlaybackFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void showLoading() {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Spins the image about its centre once every 2 s with no end, until hideLoading
                // clears it.
                Animation rotateAnimation = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
                rotateAnimation.setDuration(2000L);
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                rotateAnimation.setFillAfter(true);
                rotateAnimation.setRepeatMode(Animation.RESTART);
                rotateAnimation.setInterpolator(new LinearInterpolator());
                View loadingView = loadingLayout.findViewById(R.id.img_camera_preview_loading_img);
                loadingView.startAnimation(rotateAnimation);
                loadingLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Called by DayAdapter, registered in onViewCreated; false makes selectDay find and mark the
     * matching strip cell itself.
     */
    @Override
    public void DayUpdateListener(int nY, int nM, int nD) {
        selectDay(nY, nM, nD, false);
    }

    //月份改变时调用
    @Override
    public void MonthUpdateListener(int nY, int nM) {
        // queryRecordDays sends the new month's recorded days to the calendar dialog.
        Log.i("totem", "MonthUpdateListener " + nY + "" + nM);
        queryRecordDays(nY, nM);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.play_state:
                // The icon flips at once; isPlaying changes only in the SDK success callback.
                if (isPlaying) {
                    playStateButton.setImageResource(R.drawable.play_icon);
                    pausePlayback();
                } else {
                    playStateButton.setImageResource(R.drawable.pause_icon);
                    resumePlayback();
                }
                break;
            case R.id.camera_mute:
                // Returns instead of breaking when no session is open, so the click does nothing.
                if (!cameraP2P.isConnecting()) {
                    return;
                } else {
                    toggleMute();
                    break;
                }
            case R.id.calendar_btn:
                if (!cameraP2P.isConnecting()) {
                    return;
                } else {
                    // A fresh dialog each time; queryRecordDays writes into the latest one, so
                    // that path assumes this button has been used.
                    calendarDialog = new CalendarDialog.CalendarDialogBuilder(getContext()).create();
                    calendarDialog.show();
                    break;
                }
            case R.id.full_screen:
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case R.id.return_btn:
                getActivity().onBackPressed();
                break;
            case R.id.full_screen_back_btn:
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Landscape hides the toolbar, calendar and full-screen button, shows the back button and
        // goes full screen; portrait reverses each step.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i("totem", "onConfigurationChanged 屏幕  横屏");
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            fullScreenBackButton.setVisibility(View.VISIBLE);
            toolbarView.setVisibility(View.GONE);
            calendarLayout.setVisibility(View.GONE);
            fullScreenButton.setVisibility(View.GONE);
            adjustPlayerLayout(1);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.i("totem", "onConfigurationChanged 屏幕  竖屏");
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            fullScreenBackButton.setVisibility(View.GONE);
            toolbarView.setVisibility(View.VISIBLE);
            calendarLayout.setVisibility(View.VISIBLE);
            fullScreenButton.setVisibility(View.VISIBLE);
            adjustPlayerLayout(0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        Log.i("totem", "onCreateView SdCardPlaybackFragment");
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_camera_playback, viewGroup, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // destroyP2P runs after the disconnect completes, whether it succeeds or fails, or at
        // once when no session is active.
        if (cameraP2P != null && cameraP2P.isConnecting()) {
            cameraP2P.disconnect(new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    cameraP2P.destroyP2P();
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    cameraP2P.destroyP2P();
                }
            });
        } else if (cameraP2P != null) {
            cameraP2P.destroyP2P();
        }
    }

    /**
     * Pauses only when playing, restores normal audio mode and detaches the frame listener, which
     * onResume attaches again.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.i("totem", "onPause SdCardPlaybackFragment");
        cameraView.onPause();
        if (isPlaying) {
            pausePlayback();
        }
        if (cameraP2P != null) {
            AudioUtils.changeToNomal(context);
            cameraP2P.removeOnP2PCameraListener();
        }
    }

    /**
     * Reattaches the listener, rebinds the render surface and resumes when not playing. cameraP2P
     * exists here because onViewCreated, which runs initPlayer, comes before onResume.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.i("totem", "onResume SdCardPlaybackFragment");
        cameraView.onResume();
        if (cameraP2P != null) {
            AudioUtils.getModel(context);
            cameraP2P.registerP2PCameraListener(p2pCameraListener);
            cameraP2P.generateCameraView(cameraView.createdView());
            if (!isPlaying) {
                resumePlayback();
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        Log.i("totem", "onViewCreated");
        super.onViewCreated(view, bundle);
        // Keeps the screen on while this view is shown; the flag is not cleared in this class.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        context = getContext();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
        // Order matters: initView needs the screen size read above, and initPlayer and
        // bindClickListeners use the views initView finds.
        initView(view);
        initPlayer();
        bindClickListeners();
        // Static registrations, so DayAdapter and SignDate call back into this instance.
        DayAdapter.registerDayUpdateListener(this);
        SignDate.registerMonthUpdateListener(this);
    }

    private void initPlayer() {
        // Every created view starts with empty caches.
        monthDataCache = new HashMap<>();
        dayDataCache = new HashMap<>();
        recordsByDay = new HashMap<>();
        if (getArguments() != null) {
            p2pType = getArguments().getInt("intent_p2p_type");
            devId = getArguments().getString("intent_devId");
        }
        recordList = new ArrayList<>();
        // Without arguments p2pType stays 0 and devId null.
        cameraP2P = TuyaSmartCameraP2PFactory.createCameraP2P(p2pType, devId);
        // Binds the SDK to the render view once it exists; onResume binds it again after each
        // pause.
        cameraView.setViewCallback(new AbsVideoViewCallback() {
            @Override
            public void onCreated(Object view) {
                super.onCreated(view);
                if (cameraP2P != null) {
                    cameraP2P.generateCameraView(cameraView.createdView());
                }
            }
        });
        cameraView.createVideoView(p2pType);
        showLoading();
        // Connects 500 ms after creating the video view, with the spinner already showing.
        cameraView.postDelayed(new Runnable() {
            @Override
            public void run() {
                connectDevice();
            }
        }, 500);
        // Matches the initial muteState of 1.
        muteButton.setSelected(true);
    }

    private void bindClickListeners() {
        playStateButton.setOnClickListener(this);
        calendarButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        fullScreenBackButton.setOnClickListener(this);
    }

    private void toggleMute() {
        // Flips 1 to 0 and 0 to 1; the stored state is the one the device returns in data, parsed
        // as an integer.
        int muteValue = muteState == 1 ? 0 : 1;
        cameraP2P.setMute(muteValue, new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                muteState = Integer.valueOf(data);
                // Sent through messageHandler so the button changes on the handler's thread.
                messageHandler.sendMessage(MessageUtils.getMessage(2024, 0));
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                messageHandler.sendMessage(MessageUtils.getMessage(2024, 1));
            }
        });
    }

    private void pausePlayback() {
        // isPlaying turns false only on success; a failure leaves it.
        cameraP2P.pausePlayBack(new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                isPlaying = false;
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
            }
        });
    }

    private void resumePlayback() {
        cameraP2P.resumePlayBack(new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                isPlaying = true;
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {

            }
        });
    }

    private void showNoData() {
        // Hides the spinner; the user gets nothing else, only a log line.
        if (getActivity() == null) {
            return;
        }
        hideLoading();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(LOG_TAG, "No data for query date");
            }
        });
    }

    final void showRetryLayout() {
        // Package-private for the callback classes; returns quietly when detached.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                retryLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void startPlayback() {
        if (recordList == null || recordList.size() <= 0) {
            Log.i(LOG_TAG, "No data for query date");
            return;
        }
        RecordItem recordItem = recordList.get(0);
        if (recordItem != null) {
            cameraP2P.startPlayBack(recordItem.getStartTime(), recordItem.getEndTime(), recordItem.getStartTime(), new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String d) {
                    isPlaying = true;
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {

                }
            }, new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String d) {
                    isPlaying = false;
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {

                }
            });
        }
    }

    private void stopPlayback() {
        cameraP2P.stopPlayBack(new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {

            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {

            }
        });
        isPlaying = false;
    }

    private void hideRetryLayout() {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                retryLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Update weekly view with dynamic dates
     *
     * @return whether the shown days reach into the previous month
     */
    final boolean updateWeekView(int year, int month, int week) {
        // The strip width is the device width less 46 dp, shared equally, so seven cells get width
        // / 7 each.
        int deviceWidth = ScreenUtils.getDeviceWidth(getContext());
        int width = deviceWidth - ScreenUtils.dp2Px(getContext(),46);
        //构建日期集合
        boolean secMon = buildDayList(year, month, week);

        // Detached: dayList is still rebuilt, but no views are made.
        if (getActivity() == null) {
            return secMon;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cleared first so child i always matches dayList item i.
                dayWeekLayout.removeAllViews();
                int ccount = dayList.size();
                for (int i = 0; i < ccount; i++) {
                    View view = LayoutInflater.from(context).inflate(R.layout.recent_item_gv, null);
                    // -1 is MATCH_PARENT, so each cell fills the strip's height.
                    RelativeLayout.LayoutParams oneCellParams = new RelativeLayout.LayoutParams(width / ccount, -1);
                    TextView textView = view.findViewById(R.id.tvWeek);
                    textView.setText(dayList.get(i).month + "/" + dayList.get(i).day);
                    // Grey until DayHighlightTask turns a recorded day black.
                    textView.setTextColor(Color.parseColor("#999999"));
                    // The last cell is the day passed in, which ConnectCallback sets to today, and
                    // gets a fixed label in place of month/day.
                    if (i == ccount - 1) {
                        textView.setText("今天");
                    }
                    dayWeekLayout.addView(view, oneCellParams);
                }
            }
        });
        return secMon;
    }

    /**
     * Clears every dot first. An index of -1 or one past the last cell leaves all dots hidden.
     */
    void highlightDay(int index) {
        for (int i = 0; i < dayWeekLayout.getChildCount(); i++) {
            ImageView dotImageView = dayWeekLayout.getChildAt(i).findViewById(R.id.ivStatus);
            dotImageView.setVisibility(View.GONE);
        }
        if (index < 0 || index >= dayWeekLayout.getChildCount()) {
            return;
        }
        ImageView dotImageView = dayWeekLayout.getChildAt(index).findViewById(R.id.ivStatus);
        dotImageView.setVisibility(View.VISIBLE);
    }

    /**
     * The first callback reports whether playback started; both outcomes of the second mark
     * playback stopped. Every outcome hides the spinner shown by selectDay.
     */
    private void startPlayBackAt(int startTime, int endTime, int currentTime) {
        cameraP2P.startPlayBack(startTime, endTime, currentTime, new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                isPlaying = true;
                Log.i("totem", "1");
                hideLoading();
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                isPlaying = false;
                Log.i("totem", "2");
                hideLoading();
            }
        }, new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                isPlaying = false;
                Log.i("totem", "3");
                hideLoading();
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                isPlaying = false;
                Log.i("totem", "4");
                hideLoading();
            }
        });
    }

    private void parseRecordList(Object data) {
        // data is the raw JSON reply of queryRecordTimeSliceByDay.
        ItemPage itemPage = JSON.parseObject(data.toString(), ItemPage.class);
        // A count of 0 posts 2046 with 1, which handleRecordQuery ignores because it acts only on
        // arg1 of 0.
        if (itemPage.getCount() == 0) {
            hideLoading();
            messageHandler.sendMessage(MessageUtils.getMessage(2046, 1));
            return;
        }
        List<RecordItem> items = itemPage.getItems();
        // Only a non-empty list is stored; the 2045 that follows then finds this list, or whatever
        // was stored earlier under the same key.
        if (items != null && items.size() != 0) {
            recordsByDay.put(cameraP2P.getDayKey(), items);
        }
        messageHandler.sendMessage(MessageUtils.getMessage(2045, 0));
    }

    /**
     * Adjust player layout for portrait or landscape mode
     *
     * @param orientation 0 for portrait, 1 for landscape
     */
    private void adjustPlayerLayout(int orientation) {
        if (orientation == 0) {
            // Example: a screenWidth of 1080 gives 1080 × 9 / 16 = 607 after integer division.
            int cameraViewHeight = screenWidth * ASPECT_RATIO_WIDTH / ASPECT_RATIO_HEIGHT;
            RelativeLayout.LayoutParams cameraViewParams = new RelativeLayout.LayoutParams(screenWidth, cameraViewHeight);
            cameraViewLayout.setLayoutParams(cameraViewParams);
        } else if (orientation == 1) {
            // Uses the sizes read in onViewCreated with roles swapped: width becomes screenHeight,
            // height screenWidth less the timeline's current height.
            int cameraViewHeight = screenWidth - timelineLayout.getHeight();
            RelativeLayout.LayoutParams cameraViewParams = new RelativeLayout.LayoutParams(screenHeight, cameraViewHeight);
            cameraViewLayout.setLayoutParams(cameraViewParams);
        }
    }

    /**
     * One strip cell; selected marks a day with recordings, set by QueryDaysCallback and dropped
     * when buildDayList replaces the items.
     */
    class DayItem {
        int year;
        int month;
        int day;
        boolean selected = false;

        private DayItem() {
        }
    }

    /**
     * Build day list based on the current date and week information.
     *
     * @param curYear 当前年份
     * @param curMoth 当前月份
     * @param curDay  一个月中第几天
     */
    private boolean buildDayList(int curYear, int curMoth, int curDay) {
        // Always yields seven items, oldest first, ending on curDay; before day 7 the first 7 −
        // curDay come from the previous month. Example: day 3 after a 28-day month gives preCount
        // 4, days 25, 26, 27, 28, 1, 2, 3, and returns true.
        dayList.clear();
        int preCount;
        boolean secMon = false;
        // 前一个月的日期
        if (curDay < 7) {
            preCount = 7 - curDay;
            secMon = true;
        } else {
            preCount = 0;
        }
        int preDayNum;
        // January's previous month is December of the year before, which has 31 days.
        if (curMoth == 1) {
            preDayNum = 31;
        } else {
            preDayNum = CalendarUtils.getMonthDaysCount(curYear, curMoth - 1);
        }
        for (int i = 0; i < preCount; i++) {
            DayItem dayItem = new DayItem();
            if (curMoth == 1) {
                dayItem.year = curYear - 1;
                dayItem.month = 12;
            } else {
                dayItem.year = curYear;
                dayItem.month = curMoth - 1;
            }
            // Counts back from the month's last day: preCount 4 and preDayNum 28 give 25 to 28 for
            // i 0 to 3.
            dayItem.day = preDayNum - (preCount - 1 - i);

            dayList.add(dayItem);
        }
        for (int i = 0; i < 7 - preCount; i++) {
            DayItem dayItem = new DayItem();
            dayItem.year = curYear;
            dayItem.month = curMoth;
            // With preCount 0 this is curDay − 6 + i, so day 10 gives 4 to 10; with preCount 4 and
            // day 3 it gives 1, 2, 3.
            dayItem.day = curDay - 7 + preCount + i + 1;

            dayList.add(dayItem);
        }
        return secMon;
    }

    /**
     * Connects to the device
     */
    private void connectDevice() {
        // Spinner and retry layout are reset first; when a session is already open no connect is
        // made and no ConnectCallback runs.
        showLoading();
        hideRetryLayout();
        if (!cameraP2P.isConnecting()) {
            Log.i(LOG_TAG, "start connect");
            cameraP2P.connect(devId, new ConnectCallback(this));
        }
    }

    /**
     * Query recorded days
     *
     * @param year  Year
     * @param month Month
     */
    private void queryRecordDays(int year, int month) {
        L.i(LOG_TAG, "queryRecordDaysByMonth ---> year ---> " + year + " month" + month);
        if (cameraP2P.isConnecting()) {
            // Same key format as QueryDaysCallback, so the month loaded after connecting comes
            // from cache.
            final String cached = monthDataCache.get(year + "-" + month);
            if (cached == null) {
                cameraP2P.queryRecordDaysByMonth(year, month, new OperationDelegateCallBack() {
                    @Override
                    public void onSuccess(int sessionId, int requestId, String data) {
                        L.i(LOG_TAG, "queryRecordDaysByMonth ---> onSuccess ---> " + data);
                        // Written from the SDK callback; assumes the calendar button has created
                        // calendarDialog.
                        calendarDialog.setData(data);
                        monthDataCache.put(year + "-" + month, data);
                    }

                    @Override
                    public void onFailure(int sessionId, int requestId, int errCode) {
                        L.i(LOG_TAG, "queryRecordDaysByMonth ---> onFailure ");
                    }
                });
            } else {
                Log.i(LOG_TAG, cached);
                // The cached reply is delivered after 100 ms through a new Handler on the calling
                // thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        calendarDialog.setData(cached);
                    }
                }, 100);
            }
        } else {
            L.i(LOG_TAG, "please connect device first" + year + " month" + month);
        }
    }

    /**
     * 查询录像时间片段
     * 选中日期
     *
     * @param bHighlightToday true when the caller has already highlighted the day
     */
    final void selectDay(int year, int month, int day, boolean bHighlightToday) {
        // Uses this month's data in monthDataCache when present, as put by QueryDaysCallback or
        // queryRecordDays.
        if (!cameraP2P.isConnecting()) {
            return;
        }
        /*select day */
        showLoading();
        // The spinner shown above is hidden later by showNoData, parseRecordList's empty path or
        // startPlayBackAt.
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
        // With no cached month, monthDays and dataDays are null and the day is still queried.
        String months = monthDataCache.get(year + "-" + month);
        MonthDays monthDays = JSON.parseObject(months, MonthDays.class);
        List<String> dataDays = monthDays != null ? monthDays.getDataDays() : null;
        int todayPosition = -1;
        if (!bHighlightToday) {
            // The last matching cell wins; no match leaves -1, which clears every dot.
            for (int i = 0; i < dayList.size(); i++) {
                if (year == dayList.get(i).year && month == dayList.get(i).month && day == dayList.get(i).day) {
                    todayPosition = i;
                }
            }
            highlightDay(todayPosition);
        }

        try {
            // An empty day list means the month has no recordings, so the day query is skipped;
            // null, meaning not cached, does not count as empty.
            if (dataDays != null && dataDays.size() == 0) {
                showNoData();
                return;
            }
            String cached = dayDataCache.get(year + "-" + month + "-" + day);
            cameraP2P.queryRecordTimeSliceByDay(year, month, day, new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    L.e(LOG_TAG, "queryRecordTimeSliceByDay--->onSuccess");
                    // The raw reply is cached only after parsing.
                    parseRecordList(data);
                    dayDataCache.put(year + "-" + month + "-" + day, data);
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    L.e(LOG_TAG, "queryRecordTimeSliceByDay--->onFailure");
                    // Posts 2046 with no arguments.
                    messageHandler.sendEmptyMessage(2046);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
