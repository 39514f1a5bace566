/*
 * Shows a ringing incoming-call screen for the caller held in CallComingManager and lets the user
 * answer or decline. onCreate finishes at once if there is no current caller. Otherwise it marks
 * the call as active, starts the ringtone and vibration, wakes the screen over the lock screen,
 * fills the views and subscribes to the timeout notification. Answering first checks camera and
 * audio permissions, then hands over to MeetingCallActivity. Declining, pressing back and timing
 * out go through RoomManager. onDestroy stops sound and vibration, drops the timeout subscription
 * and clears the chatting flag unless the call was accepted.
 */
package com.wellaren.videocall.pages;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellaren.videocall.R;
import com.wellaren.videocall.base.BasePermissionActivity;
import com.wellaren.videocall.observer.EventListener2;
import com.wellaren.videocall.observer.ObserverRegistry;
import com.wellaren.videocall.util.CallComingManager;
import com.wellaren.videocall.util.CallStateManager;
import com.wellaren.videocall.util.VibratorUtil;
import com.wellaren.videocall.util.VideoCallSoundPlayer;
import com.selsarix.tvpi.library.utils.EventReporter;
import com.selsarix.tvpi.library.base.ImageLoader2;
import com.selsarix.tvpi.library.utils.ToastHelper;
import com.selsarix.videocall.roomcontrol.RoomManager;
import com.selsarix.videocall.roomcontrol.member.Member;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class CallComingActivity extends BasePermissionActivity {

    private ImageView headView;
    private TextView nicknameView;
    private TextView accountView;
    private TextView inviteTipsView;
    private Button receiveButton;
    private Button hangupButton;
    private Member curMember;
    private int memberSize = 0;
    private String registerCode;
    private String nickName;
    private String avatarUrl;
    /**
     * Set to true only by acceptIncomingCall. onDestroy uses it to leave the chatting flag on
     * while the call continues in MeetingCallActivity.
     */
    private boolean callAccepted = false;
    /**
     * The latest created instance, kept so finishPage can close the screen from outside. It is
     * cleared in onDestroy.
     */
    private static Activity activeInstance;

    /**
     * Runs when the timeout notification fires. It tells RoomManager the answer timed out and
     * closes the screen.
     */
    public EventListener2<Integer> timeoutListener = new EventListener2<Integer>() {
        @Override
        public void onEvent(Integer code) {
            showToast("请求视频超时");
            RoomManager.instance().acceptTimeOut();
            finish();
        }
    };

    private void bindButtons() {
        receiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //接听
                checkAndRequestPermissions(getString(R.string.yunxin_permission_camera_add_audio), new PermissionCallback() {
                    @Override
                    public void lossPermission() {
                        showToast(getString(R.string.yunxin_permission_refuse));
                    }

                    @Override
                    public void hasPermission() {
                        Log.d(TAG, "permissionGranted: 跳转视频通话");
                        acceptIncomingCall();
                        reportButtonClick("接听");
                    }
                }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
            }
        });
        hangupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "btnHangup");
                refuseCall();
                reportButtonClick("挂断");
            }
        });
    }

    private void acceptIncomingCall() {
        callAccepted = true;
        // Drops the timeout subscription before handing over, so the timeout handler no longer
        // runs for this screen.
        observeTimeout(false);
        MeetingCallActivity.acceptCall(CallComingActivity.this);
        finish();
    }

    /**
     * Does nothing when no instance is live.
     */
    public static void  finishPage() {
        if (activeInstance != null) {
            activeInstance.finish();
        }
    }

    private void refuseCall() {
        Log.d(TAG, "refusedCall");
        callAccepted = false;
        showToast("已经拒接");
        observeTimeout(false);
        // Rejection goes to RoomManager before the screen closes. onDestroy then clears the
        // chatting flag because callAccepted is false.
        RoomManager.instance().rejectCall();
        finish();
    }

    private void initData() {
        if (CallComingManager.getCurMember() == null) {
            Log.i(TAG, "initData: 通话已不存在");
            finish();
            return;
        }
        // Copies the caller details once. The views show these copies, not later changes in
        // CallComingManager.
        curMember = CallComingManager.getCurMember();
        memberSize = CallComingManager.getCurMemberSize();
        nickName = CallComingManager.getCurNickName();
        avatarUrl = CallComingManager.getCurAvatar();
        registerCode = curMember.registerCode;
    }

    private void initView() {
        headView = findViewById(R.id.head);
        nicknameView = findViewById(R.id.nickname);
        accountView = findViewById(R.id.account);
        inviteTipsView = findViewById(R.id.invite_tips);
        receiveButton = findViewById(R.id.receive);
        hangupButton = findViewById(R.id.hangup);
        accountView.setText(registerCode);
        nicknameView.setText(nickName);
        Log.d(TAG, "MemberSize : " + memberSize);
        // More than two members means a group call: a size of 3 gets the group invite text, and a
        // size of 2 gets the one-to-one text.
        inviteTipsView.setText(memberSize > 2 ? "邀请你多人视频通话" : "邀请你视频通话");
        ImageLoader2.with(this)
                .load(!TextUtils.isEmpty(avatarUrl) ? avatarUrl : R.drawable.yunxin_icon_user_cover_green)
                .circleCrop() // 转换圆形
                .into(headView);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, CallComingActivity.class);
        // NEW_TASK lets the screen be started from a non-activity context. SINGLE_TOP reuses the
        // screen if it is already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        Log.e(TAG, "onBackPressed");
        // Back declines the call instead of just closing the screen.
        refuseCall();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before the early exit, so finishPage can still reach a screen that is already
        // closing.
        activeInstance = this;
        // Set before the first log line and the analytics page name use it.
        TAG = "CallComingActivity";
        setContentView(R.layout.activity_call_coming);
        // If no caller is pending, the screen finishes before touching call state, sound or the
        // window. onDestroy still runs and clears the chatting flag, since callAccepted is false.
        if (CallComingManager.getCurMember() == null) {
            Log.i(TAG, "onCreate: 通话已不存在");
            finish();
            return;
        }
        CallStateManager.getInstance().setCallNotifi(false);
        CallStateManager.getInstance().setAVChatting(true); //CALL START
        VideoCallSoundPlayer.instance().play(VideoCallSoundPlayer.RingerTypeEnum.RING);
        VibratorUtil.getInstance().Vibrate(getApplicationContext(), new long[]{800, 1000, 800, 1000, 800, 1000}, true);
        // Lets the ringing screen appear over the lock screen, turn the display on and keep it on
        // while it rings.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initData();
        initView();
        bindButtons();
        // Subscribed last, after the views and buttons are ready.
        observeTimeout(true);
        EventReporter.submit("mobile_vc_callcoming_page_show");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activeInstance = null;
        // After an accept, the chatting flag stays set for the call screen that takes over.
        if (!callAccepted) {
            CallStateManager.getInstance().setAVChatting(false);
        }
        // Sound and vibration stop on every exit path, whether the call was answered, declined or
        // timed out.
        VibratorUtil.getInstance().stop();
        VideoCallSoundPlayer.instance().stop();
        observeTimeout(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    private void observeTimeout(boolean observe) {
        // The same flag is passed in both boolean arguments. It is called with true once in
        // onCreate, and with false on accept, on decline and in onDestroy.
        ObserverRegistry.getInstance().observeTimeoutNotification(timeoutListener, observe, observe);
    }

    /**
     * Logs the button label to both MobclickAgent and EventReporter.
     */
    private void reportButtonClick(String btnName) {
        Map<String, String> map = new HashMap<>();
        map.put("answer_call_button_click", btnName);
        MobclickAgent.onEvent(this, "answer_call_button_click", map);
        EventReporter.submit("mobile_vc_callcoming_btn_click", "btn_name", btnName);
    }

    private void showToast(String msg) {
        ToastHelper.getInstance();
        ToastHelper.showGlobalLong(msg);
    }
}
