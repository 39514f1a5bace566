/*
 * Push-to-talk voice control screen. Pressing the send button starts a recording through
 * RemoteManager, and releasing it stops and sends the recording. Releasing above the button's top
 * edge, or a cancelled gesture, discards it instead. Three listeners are registered with
 * RemoteManager in onCreateView and removed in onDestroy: connection status toasts, a
 * refused-recording stop, and live volume levels for the record view. While the page is visible,
 * sample phrase tips are added one every 100 ms, and hiding the page clears them. The recording
 * and recordStartTime fields gate the stop and cancel paths so the manager and analytics each act
 * once per started recording.
 */
package com.selsarix.tvpi.home.fragment;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.selsarix.delib.deservice.data.Device;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.library.utils.ToastHelper;
import com.selsarix.tvpi.module.remote.ConnectDialogActivity;
import com.selsarix.tvpi.module.remote.RemoteManager;
import com.selsarix.tvpi.module.remote.widget.VoiceTipsView;
import com.selsarix.tvpi.utils.AnimationUtils;
import com.selsarix.tvpi.views.VoiceRecordView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class VoiceRemoteFragment extends Fragment {
    private static final String TAG = VoiceRemoteFragment.class.getSimpleName();
    private View rootView;
    private TextView sendButton;
    private LinearLayout tipsLayout;
    private VoiceRecordView recordView;
    /**
     * Request code passed with the RECORD_AUDIO permission request in startVoiceRecord.
     */
    private int permissionRequestCode = 1;
    /**
     * True only between a successful startVoiceRecord and the next stop or cancel; stop and cancel
     * call the manager and reset the button only while this is set.
     */
    private boolean recording = false;
    /**
     * Updated on every move event from the finger position and handed to recordView with each
     * volume update, so the level display can show the slide-to-cancel state.
     */
    private boolean cancelling;
    private RemoteManager remoteManager;
    private TranslateAnimation tipsHideAnim, tipsShowAnim;
    /**
     * setUserVisibleHint can arrive before onCreateView; this flag keeps it from touching
     * tipsLayout before the views exist.
     */
    private boolean viewsReady = false;
    /**
     * Wall-clock millis when recording started; 0 means no duration is waiting to be reported.
     */
    private long recordStartTime;
    /**
     * Only states 2, 5 and 6 produce a toast (connected_to with the device name, connect_failed,
     * connect_refused); any other state is only logged.
     */
    RemoteManager.DeviceConnectListener deviceConnectCallback = new RemoteManager.DeviceConnectListener() {
        @Override
        public void onDeviceConnectResult(Device device, int state) {
            Log.d(TAG, "onDeviceConnectResult: " + device + "/ status: " + state);
            if (state == 2) {
                ToastHelper.showShort(getActivity(), getString(R.string.connected_to) + device.getName(), true);
            } else if (state == 5) {
                ToastHelper.showShort(getActivity(), getString(R.string.connect_failed), false);
            } else if (state == 6) {
                ToastHelper.showShort(getActivity(), getString(R.string.connect_refused), false);
            }
        }

        @Override
        public void onDeviceInactive(Device device, int state) {
            Log.d(TAG, "onDeviceInactive: " + device);
            ToastHelper.showShort(getActivity(), getString(R.string.disconnected), false);
        }

        @Override
        public void onDeviceActive(Device device, int state) {
        }
    };

    private final ActivityHandler handler = new ActivityHandler(getActivity());

    private static class ActivityHandler extends Handler {
        private final
        WeakReference<Activity> activityRef;

        public ActivityHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
        }
    }

    /**
     * Each run adds the phrase at the index equal to the current tip count, so tips appear in
     * sampleTexts order; with 2 tips present it adds sampleTexts[2], then reposts itself until all
     * 5 are shown.
     */
    Runnable tipAdder = new Runnable() {
        @Override
        public void run() {
            if (tipsLayout.getChildCount() < sampleTexts.length) {
                addTip(sampleTexts[tipsLayout.getChildCount()]);
                handler.postDelayed(this, 100);
            }
        }
    };

    private void initViews() {
        sendButton = rootView.findViewById(R.id.voice_fragment_send_btn);
        // The connected device is looked up on every touch event, not cached.
        sendButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Device device = RemoteManager.getInstance(getActivity()).getConnectedDeviceInfo();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.d(TAG, "action down");
                        // Returning false on ACTION_DOWN makes Android stop sending this gesture's
                        // later events here, so no move or up handling happens without a device.
                        if (device == null) {
                            ConnectDialogActivity.openConnectDialog(1);
                            return false;
                        }
                        startVoiceRecord();
                        break;
                    case MotionEvent.ACTION_UP:
                        Log.d(TAG, "action up");
                        Log.d(TAG, "event.getY(): " + event.getY());
                        // getY is relative to the button, so a negative value means the finger was
                        // lifted above its top edge.
                        if (event.getY() < 0) {
                            cancelVoiceRecord();
                        } else {
                            stopVoiceRecord();
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        Log.d(TAG, "action cancel");
                        cancelVoiceRecord();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (event.getY() < 0) {
                            recordView.setTipString(R.string.voice_remote_finger_move_up);
                            cancelling = true;
                        } else {
                            recordView.setTipString(R.string.voice_remote_finger_slide_up);
                            cancelling = false;
                        }
                        break;
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) {
                }
                // Consuming every other event keeps MOVE and UP events coming to this listener for
                // the rest of the gesture.
                return true;
            }
        });
        tipsLayout = rootView.findViewById(R.id.voice_tips_layout);
        recordView = (VoiceRecordView) rootView.findViewById(R.id.voice_record_view);
        initAnimations();
        viewsReady = true;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews runs before the callbacks are registered, so recordView exists when the first
        // volume update arrives.
        rootView = inflater.inflate(R.layout.fragment_voice, container, false);
        initViews();
        remoteManager = RemoteManager.getInstance(getActivity());
        remoteManager.addDeviceConnectCallback(deviceConnectCallback);
        remoteManager.addAudioRecordRefusedCallback(audioRecordRefusedCallback);
        remoteManager.addVoiceOnAudioRateCallback(voiceRateCallback);
        // Paired with unregisterReceiver in onDestroy.
        remoteManager.registerReceiver();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors onCreateView, so the shared manager no longer calls back into this destroyed
        // fragment.
        remoteManager.unregisterReceiver();
        remoteManager.removeDeviceConnectCallback(deviceConnectCallback);
        remoteManager.removeAudioRecordRefusedCallback(audioRecordRefusedCallback);
        remoteManager.removeVoiceOnAudioRateCallback(voiceRateCallback);
    }

    RemoteManager.AudioRecordRefusedListener audioRecordRefusedCallback
            = new RemoteManager.AudioRecordRefusedListener() {
        @Override
        public void onAudioRecordRefused() {
            Log.e(TAG, "onAudioRecordRefused");
            // Goes through the normal stop path, so the button resets and a pending duration is
            // still reported.
            stopVoiceRecord();
        }
    };

    RemoteManager.VoiceAudioRateListener voiceRateCallback
            = new RemoteManager.VoiceAudioRateListener() {
        @Override
        public void voiceOnAudioRate(int rate) {
            Log.d(TAG, "voiceOnAudioRate: " + rate);
            recordView.setVolumeView(rate, cancelling);
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Page timing for analytics, paired with onPageStart in onResume.
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d(TAG, "setUserVisibleHint: " + isVisibleToUser);
        if (viewsReady) {
            // Showing starts the tip sequence after 100 ms. Hiding drops every pending handler
            // callback, including tipAdder, and clears the tips, so the next show starts again
            // from the first phrase.
            if (isVisibleToUser) {
                handler.postDelayed(tipAdder, 100);
            } else {
                handler.removeCallbacksAndMessages(null);
                removeAllTips();
            }
        }
    }

    public void togetherRun(View v) {
        //透明度从1到0
        ObjectAnimator alpha = ObjectAnimator.ofFloat(v, "alpha", 1f, 0f);
        //从原位置往上移200
        ObjectAnimator translationY = ObjectAnimator
                .ofFloat(v, "translationY", 0f, -200.0F);

        // Both animators share one 100 ms linear set, so the fade and the rise finish together.
        AnimatorSet set = new AnimatorSet();
        set.setDuration(100);
        set.setInterpolator(new LinearInterpolator());
        set.playTogether(alpha, translationY);
        set.start();
    }

    private void cancelVoiceRecord() {
        // The manager call and button reset run only for an active recording, but the flags are
        // always cleared and the cancel event is always logged.
        if (recording) {
            remoteManager.cancelRecord();
            resetSendButton();
        }
        recording = false;
        // Zeroing the start time keeps a following stopVoiceRecord from reporting a duration for a
        // cancelled recording.
        recordStartTime = 0;
        MobclickAgent.onEvent(getActivity(), "click_voice_record_cancel_count");
    }

    private void initAnimations() {
        // The hide animation moves the view from its own position up by its full height, and the
        // show animation does the reverse; each runs for 50 ms.
        tipsHideAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
        tipsHideAnim.setDuration(50);
        tipsShowAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        tipsShowAnim.setDuration(50);
    }

    /**
     * Reverses the visual changes made in startVoiceRecord: the button text goes back to start,
     * the record view slides out and the tips slide back in.
     */
    private void resetSendButton() {
        sendButton.setText(getActivity().getResources().getString(R.string.voice_remote_start));
        sendButton.setSelected(false);
        AnimationUtils.slideOutFromBottom(recordView);
        AnimationUtils.slideInFromUp(tipsLayout);
    }


    private void removeAllTips() {
        // Always takes child 0 until none remain, stopping each tip's float animation before
        // removing it.
        while (tipsLayout.getChildCount() > 0) {
            VoiceTipsView tips = (VoiceTipsView) tipsLayout.getChildAt(0);
            tips.cancelFloatAnim();
            tipsLayout.removeView(tips);
        }
    }

    private void startVoiceRecord() {
        int checkSelfPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO);
        // Without the permission, the press only requests it and nothing is recorded; the user
        // must press again after granting.
        if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, permissionRequestCode);
        } else {
            remoteManager.starRecord();
            recording = true;
            sendButton.setText(getActivity().getResources().getString(R.string.voice_remote_send));
            sendButton.setSelected(true);
            recordView.setVisibility(View.VISIBLE);
            AnimationUtils.slideInFromBottom(recordView);
            AnimationUtils.slideOutFromUp(tipsLayout);

            // Stored only on a real start, so stopVoiceRecord reports a duration only for
            // recordings that began.
            recordStartTime = System.currentTimeMillis();
            MobclickAgent.onEvent(getActivity(), "click_voice_record_count");
        }
    }

    private void stopVoiceRecord() {
        if (recording) {
            remoteManager.stopRecord();
            resetSendButton();
        }
        recording = false;

        if (recordStartTime > 0) {
            // Integer division truncates to whole seconds, for example 2500 ms becomes "2".
            long duration = (System.currentTimeMillis() - recordStartTime) / 1000;
            // Cleared before reporting so a second stop call cannot log the same recording twice.
            recordStartTime = 0;
            Map<String, String> param = new HashMap<>();
            param.put("second", duration + "");
            MobclickAgent.onEvent(getActivity(), "click_voice_record_time", param);
        }
    }

    /**
     * Tip phrases in display order; the array length of 5 bounds how many tips tipAdder adds.
     */
    String[] sampleTexts = new String[]{"周杰伦 告白气球", "湖南卫视", "快乐大本营", "吴京的电影", "今天天气怎么样"};

    private void addTip(String text) {
        // Each tip is configured through its own setLayout and propertyValuesHolder calls, then
        // appended at the end of tipsLayout.
        VoiceTipsView tips = new VoiceTipsView(getActivity());
        tips.setText(text);
        tips.setLayout();
        tips.propertyValuesHolder();
        tipsLayout.addView(tips);
    }

}
