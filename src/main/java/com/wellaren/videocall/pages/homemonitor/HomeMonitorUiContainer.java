/*
 * Connects a home-monitoring call to its portrait and landscape views and to the hosting activity.
 * The constructor registers four message handlers with MessageManager and subscribes to the call
 * timeout. Room callbacks from RoomStatusListener then report results, hang up or finish the
 * activity. setMonitorUI must be called before any message or callback reaches the views: they
 * stay null until then, and only onFirstRemoteVideoFrame checks for null. onCallSuccess swaps the
 * call timeout for a camera-start timeout, the first remote frame drops it, and destroy
 * unregisters everything.
 */
package com.wellaren.videocall.pages.homemonitor;

import android.content.res.Configuration;
import android.util.Log;
import android.view.Gravity;

import com.wellaren.videocall.observer.CameraTimeoutNotifier;
import com.wellaren.videocall.observer.EventListener2;
import com.wellaren.videocall.observer.ObserverRegistry;
import com.wellaren.videocall.pages.HomeMonitorActivity;
import com.wellaren.videocall.util.SwitchSpUtil;
import com.wellaren.videocall.util.VideoCallSoundPlayer;
import com.selsarix.tvpi.library.utils.ScreenUtils2;
import com.selsarix.tvpi.library.utils.ThreadManager;
import com.selsarix.tvpi.library.utils.ToastHelper;
import com.selsarix.tvpi.library.views.TextToast;
import com.selsarix.videocall.message.BaseMessage;
import com.selsarix.videocall.message.IMessageHandle;
import com.selsarix.videocall.message.MessageManager;
import com.selsarix.videocall.message.camera.CameraLiftMsg;
import com.selsarix.videocall.message.camera.CameraLiftOptType;
import com.selsarix.videocall.message.camera.MovingFlowMsg;
import com.selsarix.videocall.message.camera.MovingFlowOptType;
import com.selsarix.videocall.message.camera.MovingFlowSupportType;
import com.selsarix.videocall.message.system.AIStandByMsg;
import com.selsarix.videocall.message.system.AIStandByOptType;
import com.selsarix.videocall.message.videocall.VideoCallMsg;
import com.selsarix.videocall.message.videocall.VideoCallOptType;
import com.selsarix.videocall.roomcontrol.RoomManager;
import com.selsarix.videocall.roomcontrol.member.Member;
import com.selsarix.videocall.roomcontrol.room.RoomStatusListener;

import java.util.List;

/**
 * 家庭看护UI控制和呼叫事件监听
 */

public class HomeMonitorUiContainer implements RoomStatusListener {
    private static final String LOG_TAG = "HomeMonitorUiContainer";
    private MonitorLandscapeUI landscapeView;
    private PortraitMonitorUI portraitView;

    private HomeMonitorActivity activity;
    /**
     * Holds the message instances that carry this object's handlers, so that destroy removes
     * exactly the instances that registerHandlers added.
     */
    private BaseMessage[] messageHandlers;
    /**
     * Holds the last support status from a MovingFlow SUPPORT_STATUS message. It starts as
     * NOT_SUPPORT, so AI standby changes skip the auto-track follow-up until the device reports
     * support.
     */
    private int autoTrackSupport = MovingFlowSupportType.NOT_SUPPORT.getState();
    /**
     * Key of the saved auto-detection switch, read through SwitchSpUtil with a default of false.
     */
    private String preferenceKey;

    private IMessageHandle<CameraLiftMsg> cameraLiftHandler = new IMessageHandle<CameraLiftMsg>() {
        @Override
        public void onHandle(int msgType, CameraLiftMsg msg) {
            Log.i(LOG_TAG, "CameraLiftMsg onHandle msgType: " + msgType);
            // RETURN_STATUS answers the GET_STATUS request sent in onFirstRemoteVideoFrame. Both
            // orientations get the rotate controls, so switching orientation later shows the same
            // state, while REACH_LIMIT animates only the view for the current orientation.
            if (CameraLiftOptType.RETURN_STATUS.getState() == msgType) {
                Log.i(LOG_TAG, "CameraLiftMsg onHandle supportLiftType:" + msg.supportLiftType);
                portraitView.setCameraRotateControlLayoutVisible(msg.supportLiftType);
                landscapeView.setCameraRotateControlLayoutVisible(msg.supportLiftType);
            } else if (CameraLiftOptType.REACH_LIMIT.getState() == msgType) {
                Log.i(LOG_TAG, "CameraLiftMsg onHandle liftDirection: " + msg.liftDirection);
                if (isPortrait()) {
                    portraitView.setAnimation(msg.liftDirection);
                } else {
                    landscapeView.setAnimation(msg.liftDirection);
                }
            }
        }
    };
    private IMessageHandle<MovingFlowMsg> movingFlowHandler = new IMessageHandle<MovingFlowMsg>() {
        @Override
        public void onHandle(int msgType, MovingFlowMsg msg) {
            Log.i(LOG_TAG, "MovingFlowMsg onHandle msgType: " + msgType);
            if (msgType == MovingFlowOptType.SUPPORT_STATUS.getState()) {
                Log.i(LOG_TAG, "MovingFlowMsg onHandle supportStatus: " + msg.supportStatus);
                autoTrackSupport = msg.supportStatus;
                portraitView.onIsSupportAutoTrack(msg.supportStatus);
                landscapeView.onIsSupportAutoTrack(msg.supportStatus);
                // Once support is confirmed, the saved switch is reapplied; a key never saved
                // reads as false and turns detection off.
                if (MovingFlowSupportType.SUPPORT.getState() == msg.supportStatus) {
                    boolean checked = SwitchSpUtil.getBoolean(activity, preferenceKey, false);
                    activity.toggleAutoDetection(checked);
                }
            } else if (msgType == MovingFlowOptType.CATCH_MOVING.getState()) {
                showToast("检测到动体");
            }
        }
    };
    private IMessageHandle<AIStandByMsg> aiStandByHandler = new IMessageHandle<AIStandByMsg>() {
        @Override
        public void onHandle(final int msgType, AIStandByMsg msg) {
            Log.i(LOG_TAG, "AIStandByMsg onHandle msgType: " + msgType);
            portraitView.onAIStandBy(msgType);
            landscapeView.onAIStandBy(msgType);
            // Both views always receive the standby state, but the auto-track follow-up below
            // needs reported support.
            if (MovingFlowSupportType.NOT_SUPPORT.getState() == autoTrackSupport) {
                return;
            }

            ThreadManager.getInstance().uiThread(new Runnable() {
                @Override
                public void run() {
                    // CLOSE turns auto-track off only on the view for the current orientation and
                    // explains why with a toast; OPEN restores the saved switch instead.
                    if (msgType == AIStandByOptType.CLOSE.getState()) {
                        if (isPortrait()) {
                            portraitView.closeCameraAutoTrack();
                            portraitView.setCameraAutoTrackState(-1);
                        } else {
                            landscapeView.closeCameraAutoTrack();
                            landscapeView.setCameraAutoTrackState(-1);
                        }
                        showToast("电视AI待机时，支持此功能");
                    } else if (msgType == AIStandByOptType.OPEN.getState()) {
                        boolean checked = SwitchSpUtil.getBoolean(activity, preferenceKey, false);
                        activity.toggleAutoDetection(checked);
                    }
                }
            });
        }
    };
    private IMessageHandle<VideoCallMsg> videoCallHandler = new IMessageHandle<VideoCallMsg>() {
        @Override
        public void onHandle(int msgType, VideoCallMsg msg) {
            Log.i(LOG_TAG, "VideoCallMsg onHandle msgType: " + msgType);
            // Only NO_AUTH is acted on, and only the portrait view reacts to it.
            if (msgType == VideoCallOptType.NO_AUTH.getState()) {
                portraitView.onNoAuth();
            }
        }
    };

    /**
     * Handlers and the call timeout are active as soon as this constructor returns, before
     * setMonitorUI has supplied the views.
     */
    public HomeMonitorUiContainer(HomeMonitorActivity activity,
                                  String preferenceKey) {
        this.preferenceKey = preferenceKey;
        this.activity = activity;
        registerHandlers();
        ObserverRegistry.getInstance().observeTimeoutNotification(timeoutObserver, true, false);
    }

    /**
     * Hangs up first, then removes the handlers and both observers. The camera observer is removed
     * too because the call may end between onCallSuccess, which adds it, and the first remote
     * frame, which removes it.
     */
    public void destroy() {
        activity.hangUp();
        setHandlersEnabled(false);
        ObserverRegistry.getInstance().observeTimeoutNotification(timeoutObserver, false, false);
        CameraTimeoutNotifier.getInstance().observeActivateCameraTimeoutNotification(cameraTimeoutObserver, false);
    }


    /**
     * Call-setup timeout: it reports failure and hangs up but leaves the activity open, unlike the
     * camera timeout below, which finishes it.
     */
    private EventListener2<Integer> timeoutObserver = new EventListener2<Integer>() {
        @Override
        public void onEvent(Integer callType) {
            Log.d(LOG_TAG, "call timeout.");
            showGlobalToast("家庭看护开启失败，请确认对方网络连接正常并处于开机或AI待机状态");
            activity.submitHomemonitorResult(false, "拨打超时");
            activity.hangUp();
        }
    };

    EventListener2<Integer> cameraTimeoutObserver = new EventListener2<Integer>() {
        @Override
        public void onEvent(Integer account) {
            Log.d(LOG_TAG, "camera start timeout.");
            showGlobalToast("家庭看护开启失败，摄像头启动超时");
            activity.submitHomemonitorResult(false, "启动摄像头超时");
            activity.finish();
        }
    };

    @Override
    public void onAddMembers(List<Member> list) {
        Log.i(LOG_TAG, "onAddMembers: ");
    }

    @Override
    public void onAudioChange(int i, boolean b) {
        Log.i(LOG_TAG, "onAudioChange: " + i + "--" + b);
    }

    @Override
    public void onCallSuccess() {
        Log.i(LOG_TAG, "onCallSuccess: ");
        portraitView.setConnectedTip();
        activity.setLocalAudioMute(true, true);
        RoomManager.instance().setLocalVideoMute(true);
        // The call is connected, so the call timeout is dropped and the camera-start timeout takes
        // over until a remote frame arrives.
        ObserverRegistry.getInstance().observeTimeoutNotification(timeoutObserver, false, false);
        CameraTimeoutNotifier.getInstance().observeActivateCameraTimeoutNotification(cameraTimeoutObserver, true);
    }

    @Override
    public void onCameraOpenError() {
        Log.i(LOG_TAG, "onCameraOpenError: ");
    }

    @Override
    public void onError(int i) {
        Log.i(LOG_TAG, "onError: " + i);
    }

    @Override
    public void onFirstRemoteVideoFrame(int account) {
        Log.i(LOG_TAG, "onFirstRemoteVideoFrame: " + account);
        if (null != portraitView) {
            portraitView.dismissProgress();
            portraitView.setImageEnable();
        }
        // Asks the remote account for its camera-lift status; the reply is handled by the
        // RETURN_STATUS branch of cameraLiftHandler.
        MessageManager.instance().sendMessage(String.valueOf(account), new CameraLiftMsg(CameraLiftOptType.GET_STATUS));
        // 通知电视静音
        activity.sendTvMuteNotification(true);
        // A first frame proves the remote camera started, so the camera-start timeout is
        // cancelled.
        CameraTimeoutNotifier.getInstance().observeActivateCameraTimeoutNotification(cameraTimeoutObserver, false);
    }

    @Override
    public void onHangup(int i) {
        Log.i(LOG_TAG, "onHangup: " + i);
        String errorMsg = "";
        // Each known reason code maps to a message, and codes 4 to 6 share the retry text. Any
        // other code leaves the message empty, but the empty message is still toasted and
        // submitted, and the call still hangs up.
        switch (i) {
            case 0:
                errorMsg = "对方已挂断";
                break;
            case 1:
                errorMsg = "该设备无摄像头，不支持家庭看护";
                break;

            case 2:
                errorMsg = "该设备摄像头被占用，开启家庭看护失败";
                break;
            case 3:
                errorMsg = "该设备摄像头被锁住，开启家庭看护失败";
                break;
            case 4:
                errorMsg = "开启家庭看护失败，请重试";
                break;
            case 5:
                errorMsg = "开启家庭看护失败，请重试";
                break;
            case 6:
                errorMsg = "开启家庭看护失败，请重试";
                break;
        }

        showGlobalToast(errorMsg);
        activity.submitHomemonitorResult(false, errorMsg);
        activity.hangUp();
    }

    @Override
    public void onJoinSuccess() {
        Log.i(LOG_TAG, "onJoinSuccess: ");
    }

    @Override
    public void onMemberReject(Member member) {
        Log.i(LOG_TAG, "onMemberReject: " + member.registerCode);

    }

    @Override
    public void onMemberTimeout(List<Member> list) {
        Log.i(LOG_TAG, "onMemberTimeout: ");
    }

    @Override
    public void onReportSpeaker(List<Integer> list) {

    }

    @Override
    public void onUserBusy(Member member) {
        if (member == null) {
            Log.i(LOG_TAG, "onUserBusy: null");
            return;
        }
        Log.i(LOG_TAG, "onUserBusy: " + member.uid);
        showGlobalToast("对方正忙 请稍后再拨");
        VideoCallSoundPlayer.instance().play(VideoCallSoundPlayer.RingerTypeEnum.PEER_BUSY);
        activity.submitHomemonitorResult(false, "对方正忙");
        // Unlike the other failure paths, busy plays a tone and hangs up after a 4000 ms delay
        // rather than at once.
        activity.hangUpDelay(4000);
    }

    @Override
    public void onUserJoin(int account) {
        Log.i(LOG_TAG, "onUserJoin: ");
        activity.onUserJoin(account);
        // Success is reported when the remote user joins, not on onCallSuccess.
        activity.submitHomemonitorResult(true, "");
        activity.submitHomemonitorStart();
    }

    @Override
    public void onUserLeave(int account, int reason) {
        Log.i(LOG_TAG, "onUserLeave: " + account + "--reason:" + reason);
        // Only reason 1 ends the call; every other leave reason is just logged.
        if (reason == 1) {
            activity.submitHomemonitorResult(false, "连接超时");
            activity.hangUp();
        }
    }

    @Override
    public void onUserReject(int account) {
        Log.i(LOG_TAG, "onUserReject: " + account);
        showGlobalToast("家庭看护被拒绝");
        activity.submitHomemonitorResult(false, "对方拒绝");
        // A rejection finishes the activity directly instead of calling hangUp.
        activity.finish();
    }

    @Override
    public void onVideoChange(int account, boolean state) {
        Log.i(LOG_TAG, "onVideoChange: " + account + "--" + state);
    }

    /**
     * Must be called right after construction; the portrait progress indicator shown here stays
     * until onFirstRemoteVideoFrame dismisses it.
     */
    public void setMonitorUI(PortraitMonitorUI portraitView, MonitorLandscapeUI landscapeView) {
        this.portraitView = portraitView;
        this.landscapeView = landscapeView;
        this.portraitView.showProgress();
    }

    private boolean isPortrait() {
        return activity.getOrientation() == Configuration.ORIENTATION_PORTRAIT;
    }

    private void registerHandlers() {
        BaseMessage cameraLiftMessage = new CameraLiftMsg();
        cameraLiftMessage.setMessageHandle(cameraLiftHandler);
        BaseMessage movingFlowMessage = new MovingFlowMsg();
        movingFlowMessage.setMessageHandle(movingFlowHandler);
        BaseMessage aiStandByMessage = new AIStandByMsg();
        aiStandByMessage.setMessageHandle(aiStandByHandler);

        BaseMessage videoCallMessage = new VideoCallMsg();
        videoCallMessage.setMessageHandle(videoCallHandler);
        messageHandlers = new BaseMessage[]{
                cameraLiftMessage,
                movingFlowMessage,
                aiStandByMessage,
                videoCallMessage
        };
        // Every handler is added to MessageManager immediately; setHandlersEnabled(false) in
        // destroy is the only place they are removed.
        setHandlersEnabled(true);
    }


    /**
     * Posts to the UI thread, so message handlers can call it from any thread. The toast sits at
     * the top of the screen, offset by 300 dp converted to pixels.
     */
    private void showToast(final String text) {
        ThreadManager.getInstance().uiThread(new Runnable() {
            @Override
            public void run() {
                TextToast.showLong(text, Gravity.TOP, ScreenUtils2.dip2px(300));
            }
        });
    }

    private void setHandlersEnabled(boolean enable) {
        // Guards against calls made before registerHandlers has built the array.
        if (messageHandlers == null) {
            return;
        }
        for (BaseMessage handler : messageHandlers) {
            if (enable) {
                MessageManager.instance().addMessageHandler(handler);
            } else {
                MessageManager.instance().removeMessageHandler(handler);
            }
        }
    }

    /**
     * Same UI-thread posting as showToast, but uses the global long toast, which the call-ending
     * paths rely on.
     */
    private void showGlobalToast(final String text) {
        ThreadManager.getInstance().uiThread(new Runnable() {
            @Override
            public void run() {
                ToastHelper.showGlobalLong(text);
            }
        });
    }
}
