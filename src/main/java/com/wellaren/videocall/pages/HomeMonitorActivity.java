/*
 * Runs a monitoring session toward one contact device. onCreate reads openId, registerCode and
 * accountId from the intent, builds a portrait and a landscape UI that share one ChatRenderView,
 * and makes HomeMonitorUiContainer RoomManager's room status listener. It then finds the contact
 * in the cached contact list, requests an RTC token for a new room id and starts monitoring. The
 * UIs call the public methods for camera direction, mute, local audio and motion tracking, which
 * either send messages to openId or go to RtcEngineManager and RoomManager. hangUp is guarded by
 * hungUp, so leaving the room and the end event happen at most once; analytics events track each
 * stage.
 */
package com.wellaren.videocall.pages;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.wellaren.videocall.R;
import com.wellaren.videocall.base.BasePermissionActivity;
import com.wellaren.videocall.data.ContactsResp;
import com.wellaren.videocall.data.TokenInfoResp;
import com.wellaren.videocall.network.ServiceLocator;
import com.wellaren.videocall.network.api.ApiService;
import com.wellaren.videocall.network.callback.RequestCallback;
import com.wellaren.videocall.pages.homemonitor.HomeMonitorUiContainer;
import com.wellaren.videocall.pages.homemonitor.MonitorLandscapeUI;
import com.wellaren.videocall.pages.homemonitor.PortraitMonitorUI;
import com.wellaren.videocall.pages.view.chat.ChatRenderView;
import com.wellaren.videocall.util.CallStateManager;
import com.wellaren.videocall.util.ContactUtil;
import com.wellaren.videocall.util.MemberConverter;
import com.wellaren.videocall.util.VideoCallSoundPlayer;
import com.selsarix.tvpi.library.utils.EventReporter;
import com.selsarix.tvpi.library.data.user.UserInfoCenter;
import com.selsarix.tvpi.library.views.CommonDialog;
import com.selsarix.tvpi.library.views.ConfirmDialog;
import com.selsarix.videocall.message.MessageManager;
import com.selsarix.videocall.message.camera.CameraLiftDirection;
import com.selsarix.videocall.message.camera.CameraLiftMsg;
import com.selsarix.videocall.message.camera.CameraLiftOptType;
import com.selsarix.videocall.message.camera.MovingFlowMsg;
import com.selsarix.videocall.message.camera.MovingFlowOptType;
import com.selsarix.videocall.roomcontrol.RoomManager;
import com.selsarix.videocall.roomcontrol.member.Member;
import com.selsarix.videocall.roomcontrol.room.RoomUtils;
import com.selsarix.videocall.rtc.other.RenderMode;
import videocall.api.RtcEngineManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeMonitorActivity extends BasePermissionActivity {
    private static final String TAG8 = "HomeMonitorActivity";
    private String registerCode;
    private MonitorLandscapeUI landscapeView;
    private PortraitMonitorUI portraitView;
    /**
     * Read from the intent with a default of 0, and cast to int when used as the remote stream id
     * in sendTvMuteNotification.
     */
    private long accountId;

    /**
     * The destination id for every MessageManager message; it is also passed to the presenter and
     * both UIs.
     */
    private String openId;

    /**
     * Created lazily on the first back press in portrait and reused by later presses.
     */
    private CommonDialog confirmDialog;

    private HomeMonitorUiContainer monitorPresenter;
    private ConfirmDialog loadingView;


    /**
     * Set only in hangUp. Once true, further hangUp calls return at once and the token callbacks
     * drop results that arrive after leaving.
     */
    private boolean hungUp = false;
    private boolean tvMuted = false;
    private boolean localAudioMuted = false;
    private boolean autoDetectEnabled = false;

    public static final int ORIENTATION_PORTRAIT = 1;
    public static final int ORIENTATION_LANDSCAPE = 2;

    /**
     * Starts as landscape, but initViews calls showPortraitUI, so it is portrait once onCreate
     * finishes. toggleAutoDetection reads it to pick the visible UI.
     */
    private int orientation = ORIENTATION_LANDSCAPE;

    /**
     * Stays 0 until submitHomemonitorStart runs, and submitHomemonitorEnd skips its event while it
     * is 0. For example, a start at 1000 and a hang-up at 1090 report a talkTime of 90.
     */
    private long startTimeSec = 0;
    private ChatRenderView renderView;


    /**
     * Must run after initViews, because setMonitorUI receives the two UI objects. onDestroy clears
     * the listener again.
     */
    private void initActionBar() {
        monitorPresenter = new HomeMonitorUiContainer(this, openId);
        monitorPresenter.setMonitorUI(portraitView, landscapeView);
        RoomManager.instance().setRoomStatusListener(monitorPresenter);
    }

    /**
     * Does a linear scan of the cached contacts, and the first registerCode match wins. With no
     * match the activity finishes directly, without hangUp, so no end event is sent.
     * submitMonitorSend fires as soon as the token request is issued, not when it completes.
     */
    private void beginCallMonitor() {
        Log.d(TAG8, "startCallMonitor:" + registerCode);
        // 判断是否好友
        Member member = null;
        List<ContactsResp> contactsList = ServiceLocator.get(ApiService.class).getContactsListFromSp();
        for (ContactsResp contactsResult : contactsList) {
            if (contactsResult.yxRegisterCode.equals(registerCode)) {
                member = MemberConverter.switchMember(contactsResult);
                break;
            }
        }
        if (member == null) {
            Log.i(TAG8, "startCallMonitor: not friend.");
            finish();
            return;
        }
        pushTotv(member);
        // Each session gets a new room id, which both the token request and startMonitor use.
        String monitorRoomId = RoomUtils.get32UUID();

        // A final copy is needed because member is reassigned in the loop, so the anonymous
        // callback cannot capture it.
        final Member targetMember = member;
        ServiceLocator.get(ApiService.class).agoraToken(UserInfoCenter.getInstance().getAgoraUserInfo().yxOpenId, monitorRoomId, "rtc").setCallback(new RequestCallback.AbstractRequestCallback<TokenInfoResp>() {
            @Override
            public void onException(Exception e) {
                Log.d(TAG8, "startCallMonitor agoraToken onFailed: " + e.toString());
                // The user may leave before the token arrives; the guard keeps a finished session
                // from reporting a result or hanging up a second time.
                if (hungUp) return;
                // The exception text becomes the reason. Since it never equals the peer-hung-up
                // reason, an unexpected-end event is also sent.
                submitHomemonitorResult(false, e.toString());
                hangUp();
            }

            @Override
            public void onSuccess(TokenInfoResp tokenInfoResp) {
                Log.d(TAG8, "startCallMonitor agoraToken onSuccess: 声网 rtc token:" + tokenInfoResp.rtcToken);
                // The guard here keeps a room from being started after the activity has already
                // hung up.
                if (hungUp) return;
                RoomManager.instance().startMonitor(monitorRoomId, tokenInfoResp.rtcToken, targetMember);
            }
        });
        submitMonitorSend();
    }

    private void submitMonitorSend() {
        // Exceptions from the user info lookup or from event submission are only printed, so
        // analytics cannot interrupt the call flow.
        try {
            Map<String, String> map = new HashMap<>();
            map.put("deviceID", UserInfoCenter.getInstance().getAgoraUserInfo().yxRegisterCode);
            map.put("targetDeviceID", registerCode);
            EventReporter.submit("mobile_hm_send", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The extra keys must match the ones onCreate reads.
     */
    public static void start(Context context, String fromOpenId, String registerCode, long accountId) {
        Intent intent = new Intent(context, HomeMonitorActivity.class);
        intent.putExtra("openId", fromOpenId);
        intent.putExtra("registerCode", registerCode);
        intent.putExtra("accountId", accountId);
        context.startActivity(intent);
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * The flag is set before anything else, so the onStop that follows finish() calls hangUp again
     * and returns immediately. The end event is submitted first, while it reads RoomManager's
     * current room id; then the room is left with code 0.
     */
    public void hangUp() {
        Log.i(TAG8, "hangUp isHangUp: " + hungUp);
        if (hungUp) return;
        hungUp = true;
        submitHomemonitorEnd();
        RoomManager.instance().hangUp(0);
        CallStateManager.getInstance().setHomeMonitor(false);
        finish();
    }

    /**
     * Posts to the main looper. If the session has already ended when the delay expires, the
     * hungUp guard turns the call into a no-op.
     */
    public void hangUpDelay(long mills) {
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // 开启指定时间的主动hangup
                hangUp();
            }
        }, mills);
    }

    public boolean isTVMute() {
        return tvMuted;
    }

    @Override
    public void onBackPressed() {
        // A landscape request switches back to portrait and swaps the UI right away; portrait
        // shows the exit confirmation. Any other requested orientation, such as unspecified, makes
        // back do nothing.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // 切换横屏到竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            showPortraitUI();
        } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            if (confirmDialog == null) {
                confirmDialog = new CommonDialog(this).setCenterTpis("是否要退出家庭看护").setButtonText("取消", "退出").setOnButtonClickListener(new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onFirstButtonClick(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onSecondButtonClick(Dialog dialog) {
                        hangUp();
                        dialog.dismiss();
                    }
                });
            }
            confirmDialog.show();
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG8, "onConfigurationChanged: " + newConfig.orientation);
        // Any orientation other than portrait, including undefined, shows the landscape UI.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            showPortraitUI();
        } else {
            showLandscapeUI();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = LayoutInflater.from(this).inflate(R.layout.activity_home_monitoring, null);
        setContentView(root);
        // Missing extras leave openId and registerCode null and accountId 0.
        if (getIntent() != null) {
            openId = getIntent().getStringExtra("openId");
            registerCode = getIntent().getStringExtra("registerCode");
            accountId = getIntent().getLongExtra("accountId", 0);
        }
        // Views are built first, because the presenter takes them. The home-monitor flag is set
        // before the call begins.
        initViews(root);
        initActionBar();
        CallStateManager.getInstance().setHomeMonitor(true);
        beginCallMonitor();
    }

    @Override
    protected void onDestroy() {
        // The flag is cleared again here to cover exits that skipped hangUp, such as the
        // not-a-friend finish.
        super.onDestroy();
        VideoCallSoundPlayer.instance().stop();
        CallStateManager.getInstance().setHomeMonitor(false);
        RoomManager.instance().setRoomStatusListener(null);
        monitorPresenter.destroy();
        portraitView.destroy();
        landscapeView.destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventReporter.submit("mobile_hm_homemonitor_page_show");
    }

    @Override
    protected void onStop() {
        // Leaving the screen ends the session. When the stop comes from hangUp's own finish(), the
        // guard makes this call return at once.
        super.onStop();
        // 界面意外出来，则退出通话
        hangUp();
    }

    /**
     * The remote user's uid is bound to the shared render view on the UI thread, because the view
     * is modified. Its background is removed so the video shows through.
     */
    public void onUserJoin(int uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                renderView.setBackground(null);
                RtcEngineManager.instance().setupRemoteVideo(renderView.getRender(), RenderMode.RENDER_MODE_HIDDEN, uid);
            }
        });
    }

    /**
     * Only TV-type members get the push. Its result is only logged, and the monitor start does not
     * wait for it.
     */
    public void pushTotv(Member member) {
        // 是否操作TV设备,pushtv
        if (ContactUtil.isTv(member.registerType)) {
            ServiceLocator.get(ApiService.class).pushToTv(member.registerCode).setCallback(new RequestCallback<Boolean>() {
                @Override
                public void onException(Exception e) {
                    Log.i(TAG8, "pushTotv onException: ");
                }

                @Override
                public void onStart() {
                    Log.i(TAG8, "pushTotv onStart: ");
                }

                @Override
                public void onSuccess(Boolean result) {
                    Log.i(TAG8, "pushTotv onSuccess: " + result);
                }
            });
        }
    }

    public void sendTVCameraControlNotification(int direction) {
        Log.i(TAG8, "sendTVCameraControlNotification: " + direction);
        // A START_LIFT message carries the direction to openId. The report label maps the
        // direction to a word, or to an empty suffix for an unknown value.
        CameraLiftMsg msg = new CameraLiftMsg(CameraLiftOptType.START_LIFT);
        msg.liftDirection = direction;
        MessageManager.instance().sendMessage(String.valueOf(openId), msg);
        String data = "角度调节+" + (direction == CameraLiftDirection.UP.getState() ? "上" : direction == CameraLiftDirection.DONW.getState() ? "下" : direction == CameraLiftDirection.LEFT.getState() ? "左" : direction == CameraLiftDirection.RIGHT.getState() ? "右" : "");
        submitBtnClick(data);
    }

    /**
     * Mutes only the remote audio stream locally; nothing is sent through MessageManager. Both UIs
     * update their icon so they agree after a rotation.
     */
    public void sendTvMuteNotification(boolean newMuteState) {
        Log.d(TAG8, "sendTvMuteNotification:" + newMuteState);
        tvMuted = newMuteState;
        RtcEngineManager.instance().muteRemoteAudioStream((int) accountId, tvMuted);
        portraitView.setMuteIconBackground(tvMuted);
        landscapeView.setMuteIconBackground(tvMuted);
    }

    /**
     * With force set, the state and RoomManager change, but the icons of both UIs keep their old
     * look.
     */
    public void setLocalAudioMute(boolean mute, boolean force) {
        Log.i(TAG8, "sentLocalAudioMute: " + mute);
        localAudioMuted = mute;
        RoomManager.instance().setLocalAudioMute(localAudioMuted);
        if (!force) {
            portraitView.setAudioIconBackground(localAudioMuted);
            landscapeView.setAudioIconBackground(localAudioMuted);
        }
    }

    /**
     * The render view is detached from the portrait UI before the landscape UI attaches it,
     * because an Android view can have only one parent.
     */
    public void showLandscapeUI() {
        try {
            orientation = ORIENTATION_LANDSCAPE;
            portraitView.detachSurfaceView();
            portraitView.setRootVisibility(View.GONE);
            landscapeView.attachSurfaceView(renderView);
            landscapeView.setRootVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This is the mirror of showLandscapeUI and depends on the same detach-then-attach order.
     */
    public void showPortraitUI() {
        orientation = ORIENTATION_PORTRAIT;
        landscapeView.detachSurfaceView();
        landscapeView.setRootVisibility(View.GONE);
        portraitView.attachSurfaceView(renderView);
        portraitView.setRootVisibility(View.VISIBLE);
    }

    public void submitBtnClick(String btnName) {
        EventReporter.submit("mobile_hm_homemonitor_btn_click", "btn_name", btnName);
    }

    /**
     * curTime is in seconds, and channelID comes from RoomManager's current room.
     */
    public void submitHMUnexpectedEnd(String reason) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("deviceID", UserInfoCenter.getInstance().getAgoraUserInfo().yxRegisterCode);
            map.put("targetDeviceID", registerCode);
            // Wall-clock seconds, like curTime in the start and end events.
            map.put("curTime", String.valueOf(System.currentTimeMillis() / 1000));
            map.put("channelID", RoomManager.instance().getCurRoom().getRoomId());
            map.put("reason", reason);
            EventReporter.submit("mobile_hm_unexpected_end", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The early return means a session whose start event never ran reports no end or talk time.
     */
    public void submitHomemonitorEnd() {
        try {
            if (startTimeSec == 0) {
                return;
            }
            long curTime = System.currentTimeMillis() / 1000;
            Map<String, String> map = new HashMap<>();
            map.put("deviceID", UserInfoCenter.getInstance().getAgoraUserInfo().yxRegisterCode);
            map.put("targetDeviceID", registerCode);
            map.put("curTime", String.valueOf(curTime));
            map.put("talkTime", String.valueOf(curTime - startTimeSec));
            map.put("channelID", RoomManager.instance().getCurRoom().getRoomId());
            EventReporter.submit("mobile_hm_end", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Failures report an unexpected end as well, unless the reason is that the peer hung up.
     */
    public void submitHomemonitorResult(boolean isSuccess, String reason) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("result", isSuccess ? "成功" : "失败");
            map.put("reason", reason);
            map.put("deviceID", UserInfoCenter.getInstance().getAgoraUserInfo().yxRegisterCode);
            map.put("targetDeviceID", registerCode);
            EventReporter.submit("mobile_hm_homemonitor_result", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!isSuccess && !reason.equals("对方已挂断")) {
            submitHMUnexpectedEnd(reason);
        }
    }

    /**
     * startTimeSec is set before the map is built. If a later step throws, the end event can still
     * compute the talk time.
     */
    public void submitHomemonitorStart() {
        try {
            startTimeSec = System.currentTimeMillis() / 1000;
            Map<String, String> map = new HashMap<>();
            map.put("deviceID", UserInfoCenter.getInstance().getAgoraUserInfo().yxRegisterCode);
            map.put("targetDeviceID", registerCode);
            map.put("curTime", String.valueOf(startTimeSec));
            map.put("channelID", RoomManager.instance().getCurRoom().getRoomId());
            EventReporter.submit("mobile_hm_start", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The assignment inside the argument flips the field before the call, for example from false
     * to true, which gives the label for turning TV voice off.
     */
    public void toggleAudio() {
        setLocalAudioMute(localAudioMuted = !localAudioMuted, false);
        submitBtnClick(localAudioMuted ? "关闭电视语音" : "开启电视语音");
    }

    /**
     * Both UIs get the new tracking state, but only the UI for the current orientation gets the
     * detection condition.
     */
    public void toggleAutoDetection(boolean autoDetect) {
        MovingFlowMsg msg = new MovingFlowMsg(autoDetect ? MovingFlowOptType.START : MovingFlowOptType.STOP);
        // 通知tv开启或关闭移动追踪
        MessageManager.instance().sendMessage(openId, msg);
        portraitView.setCameraAutoTrackState((autoDetect ? MovingFlowOptType.START : MovingFlowOptType.STOP).getState());
        landscapeView.setCameraAutoTrackState((autoDetect ? MovingFlowOptType.START : MovingFlowOptType.STOP).getState());
        if (orientation == ORIENTATION_PORTRAIT) {
            portraitView.setAutoDetectionCondition(autoDetect);
        } else {
            landscapeView.setAutoDetectionCondition(autoDetect);
        }
    }

    /**
     * Flips tvMuted before sending, in the same way; true reports the TV-mute label.
     */
    public void toggleMute() {
        sendTvMuteNotification(tvMuted = !tvMuted);
        submitBtnClick(tvMuted ? "电视静音" : "开启电视声音");
    }

    /**
     * The render view must exist before showPortraitUI attaches it, which makes portrait the
     * starting layout.
     */
    private void initViews(View root) {
        renderView = new ChatRenderView(this);
        portraitView = new PortraitMonitorUI(root, openId, accountId, this);
        landscapeView = new MonitorLandscapeUI(root, openId, accountId, this);
        showPortraitUI();
    }
}
