/*
 * Push-to-talk voice screen: holding the send button records audio through the shared
 * ServiceConnector, releasing it sends the recording, and releasing above the button cancels it.
 * onCreateView inflates the layout, wires the views, and registers three callbacks and the
 * receiver on the connector, and onDestroy removes those registrations. While the page is visible,
 * a handler-posted runnable adds up to five floating example tips, one every 100 ms, and hiding
 * the page clears them. The recording flag and recordStartTime hold the session state; stopRecord
 * and cancelRecord reset both and send analytics events.
 */
package com.selsarix.tvpi.home.fragment;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.module.remote.ConnectActivity;
import com.selsarix.tvpi.module.remote.widget.VoiceTipsView;
import com.selsarix.tvpi.utils.AnimationUtils;
import com.selsarix.tvpi.library.utils.ToastHelper;
import com.selsarix.tvpi.views.VoiceRecordView;
import com.obbetia.lafite.connect.ServiceConnector;
import com.obbetia.lafite.service.DeviceInfo;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class VoiceFragment extends Fragment {
    private static final String TAG = VoiceFragment.class.getSimpleName();
    /**
     * Request code passed to requestPermissions when RECORD_AUDIO is not yet granted.
     */
    private int permissionRequestCode = 1;
    private View rootView;
    private TextView sendButton;
    private LinearLayout tipsLayout;
    private VoiceRecordView recordView;
    /**
     * Set only after connectManager.starRecord has run, so stopRecord and cancelRecord call the
     * connector and reset the UI only when a recording is actually running.
     */
    private boolean recording = false;
    /**
     * Lets setUserVisibleHint, which can arrive before onCreateView, skip touching tipsLayout
     * until initViews has looked it up.
     */
    private boolean viewInitialized = false;
    private TranslateAnimation slideOutAnim, slideInAnim;

    private ServiceConnector connectManager;

    /**
     * Start time in epoch millis of the last started recording; 0 means there is no timed session,
     * so a repeated stop or a cancel sends no duration event.
     */
    private long recordStartTime;
    /**
     * Last finger position from ACTION_MOVE, true when above the button's top edge; passed to
     * recordView with each volume update.
     */
    private boolean moveUp;

    /**
     * Connection listener registered in onCreateView; only result codes 2, 5 and 6 produce a
     * toast, and any other code is only logged.
     */
    ServiceConnector.DeviceConnectCallback deviceConnectCallback = new ServiceConnector.DeviceConnectCallback() {

        @Override
        public void onDeviceConnectResult(DeviceInfo deviceInfo, int resultCode) {
            Log.d(TAG, "onDeviceConnectResult: " + deviceInfo + "/ status: " + resultCode);
            if(resultCode == 2) {
                ToastHelper.showShort(getActivity(), getString(R.string.connected_to) + deviceInfo.getName(), true);
            } else if(resultCode == 5) {
                ToastHelper.showShort(getActivity(), getString(R.string.connect_failed), false);
            } else if(resultCode == 6) {
                ToastHelper.showShort(getActivity(), getString(R.string.connect_refused), false);
            }
        }

        @Override
        public void onDeviceActive(DeviceInfo deviceInfo, int resultCode) {
        }

        @Override
        public void onDeviceInactive(DeviceInfo deviceInfo, int resultCode) {
            Log.d(TAG, "onDeviceInactive: " + deviceInfo);
            // Shows the disconnected toast whatever resultCode is.
            ToastHelper.showShort(getActivity(), getString(R.string.disconnected), false);
        }
    };

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_voice, container, false);
        initViews();

        // The connector comes from getInstance, so each registration here is paired with a removal
        // in onDestroy.
        connectManager = ServiceConnector.getInstance(getActivity());
        connectManager.addDeviceConnectCallback(deviceConnectCallback);
        connectManager.addAudioRecordRefusedCallback(audioRecordRefusedCallback);
        connectManager.addVoiceOnAudioRateCallback(voiceRateCallback);
        // 注册接收器
        connectManager.registerReceiver();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d(TAG, "setUserVisibleHint: " + isVisibleToUser);
        // Before initViews runs the hint is ignored, and initViews then starts the tips itself if
        // the page is visible at that point.
        if (viewInitialized) {
            if (isVisibleToUser) {
                handler.postDelayed(tipAddRunnable, 100);
            } else {
                // Clearing every pending post with a null token stops the self-reposting tip
                // runnable first; otherwise it could add tips back right after removeTips.
                handler.removeCallbacksAndMessages(null);
                removeTips();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters in onDestroy, which mirrors the registrations made in onCreateView.
        connectManager.unregisterReceiver();
        connectManager.removeDeviceConnectCallback(deviceConnectCallback);
        connectManager.removeAudioRecordRefusedCallback(audioRecordRefusedCallback);
        connectManager.removeVoiceOnAudioRateCallback(voiceRateCallback);
    }

    private void initViews() {
        sendButton = (TextView) rootView.findViewById(R.id.voice_fragment_send_btn);
        sendButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The connected device is looked up on every touch event, so ACTION_DOWN sees the
                // current connection state.
                DeviceInfo deviceInfo = ServiceConnector.getInstance(getActivity()).getConnectedDeviceInfo();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.d(TAG, "action down");
                        // With no device, opens ConnectActivity and returns false, so this
                        // listener gets no further events of this gesture and no recording starts.
                        if (deviceInfo == null) {
                            Intent searchIntent = new Intent(getActivity(), ConnectActivity.class);
                            searchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(searchIntent);
                            return false;
                        }
                        startRecord();
                        break;
                    case MotionEvent.ACTION_UP:
                        Log.d(TAG, "action up");
                        Log.d(TAG, "event.getY(): " + event.getY());
                        // Y is relative to the button's top edge: releasing at y = -30 cancels,
                        // while y = 10 stops and sends.
                        if (event.getY() < 0) {
                            cancelRecord();
                        } else {
                            stopRecord();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Only updates the tip text and moveUp; the cancel decision is made again
                        // at ACTION_UP from the release position.
                        if (event.getY() < 0) {
                            recordView.setTipString(R.string.voice_remote_finger_move_up);
                            moveUp = true;
                        } else {
                            recordView.setTipString(R.string.voice_remote_finger_slide_up);
                            moveUp = false;
                        }
                        break;
                    // A gesture taken over by a parent or the system is treated as a cancel.
                    case MotionEvent.ACTION_CANCEL:
                        Log.d(TAG, "action cancel");
                        cancelRecord();
                        break;
                    default:
                        break;
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                }
                // Consuming the event keeps MOVE and UP events coming to this listener.
                return true;
            }
        });
        tipsLayout = (LinearLayout) rootView.findViewById(R.id.voice_tips_layout);
        recordView = (VoiceRecordView) rootView.findViewById(R.id.voice_record_view);
        initAnimations();

        viewInitialized = true;
        // Covers the case where the page became visible before the views existed.
        if (getUserVisibleHint()) {
            handler.postDelayed(tipAddRunnable, 100);
        }
    }

    private void initAnimations() {
        // slideOutAnim shifts the view up by its own height in 50 ms, and slideInAnim is the
        // reverse.
        slideOutAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, -1.0f);
        slideOutAnim.setDuration(50);
        slideInAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                -1.0f, Animation.RELATIVE_TO_SELF, 0f);
        slideInAnim.setDuration(50);
    }

    /**
     * Each tip is a new VoiceTipsView appended to tipsLayout, so the child count also serves as
     * the next index into tipTexts.
     */
    private void addTip(String tipText) {
        VoiceTipsView voiceTipsView = new VoiceTipsView(getActivity());
        voiceTipsView.setText(tipText);
        voiceTipsView.setLayout();
        voiceTipsView.propertyValuesHolder();
        tipsLayout.addView(voiceTipsView);
    }

    private void removeTips() {
        VoiceTipsView tipView;
        // Cancels each tip's float animation before removing it, always taking index 0 until the
        // layout is empty.
        while(tipsLayout.getChildCount() > 0) {
            tipView = (VoiceTipsView) tipsLayout.getChildAt(0);
            tipView.cancelFloatAnim();
            tipsLayout.removeView(tipView);
        }
    }

    private void startRecord() {
        // When the permission is missing, it is only requested; recording does not start, so the
        // user must press again after granting.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, permissionRequestCode);
        } else {
            connectManager.starRecord();
            recording = true;
            sendButton.setText(getActivity().getResources().getString(R.string.voice_remote_send));
            sendButton.setSelected(true);
            recordView.setVisibility(View.VISIBLE);
            AnimationUtils.slideInFromBottom(recordView);
            AnimationUtils.slideOutFromUp(tipsLayout);
            // Timestamp used by stopRecord for the duration event.
            recordStartTime = System.currentTimeMillis();
            // click event
            MobclickAgent.onEvent(getActivity(), "click_voice_record_count");
        }
    }

    private void stopRecord() {
        // Also reached from the refused callback, so this may run when nothing is recording; the
        // UI is then left unchanged.
        if(recording) {
            connectManager.stopRecord();
            resetRecordUi();
        }
        recording = false;
        if (recordStartTime > 0) {
            // Duration is truncated to whole seconds: 2900 ms reports 2, and 900 ms reports 0.
            long duration = (System.currentTimeMillis() - recordStartTime) / 1000;
            recordStartTime = 0;
            Map<String, String> event = new HashMap<>();
            event.put("second", duration + "");
            MobclickAgent.onEvent(getActivity(), "click_voice_record_time", event);
        }
    }

    private void cancelRecord() {
        if (recording) {
            connectManager.cancelRecord();
            resetRecordUi();
        }
        recording = false;
        // Clearing the start time means no duration event is sent, while the cancel count is
        // logged on every call, even with no active recording.
        recordStartTime = 0;

        MobclickAgent.onEvent(getActivity(), "click_voice_record_cancel_count");
    }

    private void resetRecordUi() {
        // Restores the idle state by reversing the button and animation changes made in
        // startRecord.
        sendButton.setText(getActivity().getResources().getString(R.string.voice_remote_start));
        sendButton.setSelected(false);
        AnimationUtils.slideOutFromBottom(recordView);
        AnimationUtils.slideInFromUp(tipsLayout);
    }

    // 并列动画
    public void togetherRun(View target) {
        // Fades the target from opaque to transparent while moving it 200 px up, both running
        // linearly over 100 ms.
        ObjectAnimator objAnimAlpha = ObjectAnimator.ofFloat(target, "alpha", 1f, 0f);
        ObjectAnimator objAnimTranslate = ObjectAnimator.ofFloat(target, "translationY", 0f, -200f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(100);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(objAnimAlpha, objAnimTranslate);
        animatorSet.start();
    }

    /**
     * Holds the activity only weakly, and its handleMessage is empty, so the handler serves here
     * only for postDelayed and removeCallbacksAndMessages.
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
     * Shared by tipAddRunnable and setUserVisibleHint, so one removeCallbacksAndMessages call
     * cancels all pending tip posts.
     */
    private final ActivityHandler handler = new ActivityHandler(getActivity());

    Runnable tipAddRunnable = new Runnable() {
        @Override
        public void run() {
            // The limit of 5 equals tipTexts.length, which keeps the index in 0..4; starting from
            // 2 tips, the runnable adds 3 more over about 300 ms and then stops reposting.
            if (tipsLayout.getChildCount() < 5) {
                addTip(tipTexts[tipsLayout.getChildCount()]);
                handler.postDelayed(this, 100);
            }
        }
    };

    /**
     * Example phrases shown as tips, in order, one per child index.
     */
    String[] tipTexts = new String[] {
            "周杰伦 告白气球",
            "湖南卫视",
            "快乐大本营",
            "吴京的电影",
            "今天天气怎么样"
    };

    /**
     * When the connector reports that recording was refused, stopRecord resets the UI and logs the
     * duration as if the user had released the button.
     */
    ServiceConnector.AudioRecordRefusedCallback audioRecordRefusedCallback = new ServiceConnector.AudioRecordRefusedCallback() {
        @Override
        public void onAudioRecordRefused() {
            Log.e(TAG, "onAudioRecordRefused");
            stopRecord();
        }
    };


    /**
     * Forwards each volume level to recordView together with moveUp, so the view reflects the
     * current finger position.
     */
    ServiceConnector.VoiceOnAudioRateCallback voiceRateCallback = new ServiceConnector.VoiceOnAudioRateCallback() {
        @Override
        public void voiceOnAudioRate(int rate) {
            Log.d(TAG, "voiceOnAudioRate: " + rate);
            recordView.setVolumeView(rate, moveUp);
        }
    };
}
