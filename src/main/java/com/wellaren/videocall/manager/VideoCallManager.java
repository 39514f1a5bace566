/*
 * Process-wide coordinator that wires the room control, messaging and push layers together and
 * drives login and logout for video calls. init runs setup in the main process, then fetches an
 * RTM token from ApiService and calls login with it, or with the stored token if the request
 * fails. setup registers the message manager's local-info and token-renewal callbacks, the
 * incoming-call observer and the friend message handler. An activity counter from the lifecycle
 * callbacks shows when the app returns to the foreground, and at that point a pending call
 * notification opens the incoming call screen.
 */
package com.wellaren.videocall.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.wellaren.videocall.data.ContactsResp;
import com.wellaren.videocall.data.TokenInfoResp;
import com.wellaren.videocall.friend.FriendMessageHandler;
import com.wellaren.videocall.network.ServiceLocator;
import com.wellaren.videocall.network.api.ApiService;
import com.wellaren.videocall.network.callback.RequestCallback;
import com.wellaren.videocall.pages.CallComingActivity;
import com.wellaren.videocall.push.ZenroDorManager;
import com.wellaren.videocall.util.CallComingManager;
import com.wellaren.videocall.util.CallStateManager;
import com.wellaren.videocall.util.LogoutHelper;
import com.wellaren.videocall.util.MemberConverter;
import com.selsarix.tvpi.library.utils.EventReporter;
import com.selsarix.tvpi.library.base.BaseApplication;
import com.selsarix.tvpi.library.data.user.AgoraUserInfo;
import com.selsarix.tvpi.library.data.user.UserInfoCenter;
import com.selsarix.tvpi.library.utils.AppUtils;
import com.selsarix.videocall.rtm.util.PreferenceHelper;
import com.selsarix.tvpi.library.utils.ThreadManager;
import com.selsarix.tvpi.library.utils.ToastHelper;
import com.selsarix.videocall.message.BaseMessage;
import com.selsarix.videocall.message.BaseRenewTokenAction;
import com.selsarix.videocall.message.ILocalInfoCreater;
import com.selsarix.videocall.message.IMessageStatusListener;
import com.selsarix.videocall.message.LocalInfo;
import com.selsarix.videocall.message.MessageManager;
import com.selsarix.videocall.message.friend.FriendOptMsg;
import com.selsarix.videocall.roomcontrol.RoomManager;
import com.selsarix.videocall.roomcontrol.member.Member;
import com.selsarix.videocall.roomcontrol.room.RoomCallObserver;
import com.selsarix.videocall.rtc.other.AudioSupport;
import com.selsarix.videocall.rtm.RtmManager;
import com.selsarix.videocall.rtm.callback.RemoteLoginListener;

import videocall.api.RtcEngineManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoCallManager {
    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * creates exactly one instance even when threads race.
     */
    private static final class SingletonHolder {
        private static final VideoCallManager INSTANCE = new VideoCallManager();
    }

    public static final VideoCallManager getInstance() {
        return VideoCallManager.SingletonHolder.INSTANCE;
    }

    public static final String TAG = "VideoCallManager";

    /**
     * Sets media volume support, initialises RoomManager with the context, passes one engine
     * parameter as JSON, and then installs the observer that opens or closes the incoming call
     * page.
     */
    private void initRoomControl(final Context ctx){
        AudioSupport.setSupportMediaVolume(true);
        RoomManager.instance().init(ctx);
        RtcEngineManager.instance().setParameters("{\"che.video.retrans_detect_enable\":\"true\"}");
        RoomManager.instance().setRoomCallReceiver(new RoomCallObserver(){
            @Override
            public void onCallReceive(Member sender, long room) {
                Log.i(TAG, "initRoomControl onCallReceive: "+sender.registerCode);
                // The member count of the current room is passed so the incoming call page knows
                // how many people are in the call.
                int count = RoomManager.instance().getCurRoom().getRoomMember().size();
                CallComingManager.startPage(ctx, sender, count);
            }

            @Override
            public void onCallCancel() {
                Log.i(TAG, "initRoomControl onCallCancel: ");
                CallComingManager.closePage();
            }

            // Monitor requests are only logged; no page is opened or closed for them.
            @Override
            public void onMonitorReceive(Member sender, long room) {
                Log.i(TAG, "initRoomControl onMonitorReceive: ");
            }

            @Override
            public void onMonitorCancel() {
                Log.i(TAG, "initRoomControl onMonitorCancel: ");
            }
        });
    }

    /**
     * Called from the token renewal action set up in initMessageManager; it returns at once when
     * no user is known and hands the new token to RtmManager only on success, while a failure is
     * just logged.
     */
    public static void renewToken(){
        AgoraUserInfo userInfo = UserInfoCenter.getInstance().getAgoraUserInfo();
        if(userInfo == null) return;
        ServiceLocator.get(ApiService.class).agoraToken(userInfo.yxOpenId,"1","rtm").setCallback(new RequestCallback.AbstractRequestCallback<TokenInfoResp>() {

            @Override
            public void onSuccess(TokenInfoResp tokenInfoResp) {
                Log.d(TAG, "renewToken onSuccess: 声网 rtm token received");
                RtmManager.instance().renewToken(tokenInfoResp.rtmToken);
            }

            @Override
            public void onException(Exception e) {
                Log.d(TAG, "renewToken onFailed: " + e.toString());
            }
        });

    }

    /**
     * Activities started minus activities stopped; Android delivers these callbacks on the main
     * thread, and 0 means nothing is visible.
     */
    private int activityCount = 0;
    /**
     * Messaging and token login happen only in the main process, but the lifecycle callbacks are
     * registered in every process that calls init.
     */
    public void init(final Context context) {
        if(AppUtils.isMainProcess(context)){
            Log.d(TAG,"init");
            setup(context);
            final AgoraUserInfo userInfo = UserInfoCenter.getInstance().getAgoraUserInfo();
            if(userInfo != null) {
                ServiceLocator.get(ApiService.class).agoraToken(userInfo.yxOpenId, "1", "rtm").setCallback(new RequestCallback.AbstractRequestCallback<TokenInfoResp>() {

                    @Override
                    public void onSuccess(TokenInfoResp tokenInfoResp) {
                        Log.d(TAG, "renewToken onSuccess: 声网 rtm token received");
                        // An empty token from a successful response skips login entirely, with no
                        // fallback to the stored token.
                        if(!TextUtils.isEmpty(tokenInfoResp.rtmToken)){
                            login(tokenInfoResp.rtmToken);
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        Log.d(TAG, "renewToken onFailed: " + e.toString());
                        // fall back to the locally stored RTM token
                        login(userInfo.rtmToken);
                    }
                });
            } else {
                // With no user info there is nothing to log in, so only the push registration is
                // removed.
                unRegisterZenroDor();
            }
        }

        registerLifecycleCallbacks((Application) context.getApplicationContext());
    }

    /**
     * Login order is room control, then messaging with the open ID and token, then push setup; if
     * a step throws, the later steps are skipped and the exception is only printed, for example
     * when user info is null.
     */
    public void login(String token) {
        try {
            AgoraUserInfo userInfo = UserInfoCenter.getInstance().getAgoraUserInfo();
            Member member = MemberConverter.switchMember(userInfo);
            RoomManager.instance().login(member);
            MessageManager.instance().login(userInfo.yxOpenId, token);
            ZenroDorManager.getInstance(BaseApplication.getContext()).initZenroDor();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Undoes login in the same order: room control, messaging, then the push registration.
     */
    public void logout(){
        RoomManager.instance().loginOut();
        MessageManager.instance().loginOut();
        unRegisterZenroDor();
    }

    public void unRegisterZenroDor(){
        // A push registration exists only if a non-empty ID is stored under "REGID_KEY"; otherwise
        // unregistering is skipped.
        String regId = PreferenceHelper.getString(BaseApplication.getContext(), "REGID_KEY");
        Log.i(TAG, "unRegisterZenroDor  regid:"+regId);
        if (!TextUtils.isEmpty(regId)) {
            ZenroDorManager.getInstance(BaseApplication.getContext()).unRegister();
        }
    }

    /**
     * The friend message handler is added only after MessageManager.init has run inside
     * initMessageManager.
     */
    private void setup(Context context) {
        initMessageManager(context);
        initRoomControl(context);
        addMessageHandlers(context);
    }

    private void addMessageHandlers(Context context) {
        BaseMessage fom = new FriendOptMsg();
        fom.setMessageHandle(new FriendMessageHandler(context));
        MessageManager.instance().addMessageHandler(fom);
    }


    private void initMessageManager(Context context) {
        // The local-info callback reads UserInfoCenter each time it is called, so it picks up the
        // current user; with no user it returns a LocalInfo with no fields set.
        MessageManager.instance().init(context, new ILocalInfoCreater() {
            @Override
            public LocalInfo getLocalInfo() {
                LocalInfo localInfo = new LocalInfo();
                AgoraUserInfo userInfo = UserInfoCenter.getInstance().getAgoraUserInfo();
                if (userInfo == null) {
                    return localInfo;
                }
                localInfo.registerType = userInfo.yxRegisterType;
                localInfo.registerCode = userInfo.yxRegisterCode;
                localInfo.openId = userInfo.yxOpenId;
                localInfo.accountId = userInfo.yxAccountId;
                return localInfo;
            }
        }, new BaseRenewTokenAction() {
            //token更新事件
            @Override
            public void onRenew() {
                VideoCallManager.renewToken();
            }
        }, false);
        // The remote login callback may arrive off the UI thread, so the toast and the logout and
        // re-login run through ThreadManager on the UI thread.
        MessageManager.instance().setRemoteLoginListener(new RemoteLoginListener() {
            @Override
            public void onRemoteLogin() {
                Log.i(TAG, "onRemoteLogin: 被挤下线" );
                ThreadManager.getInstance().uiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastHelper.showGlobalLong("您已被其他设备踢下线");
                        LogoutHelper.LogoutAndReLogin();
                    }
                });
            }
        });


        MessageManager.instance().setMessageStatusListener(new IMessageStatusListener() {
            @Override
            public void onMessageSend(String openId, String info) {
                //消息发送
                try {
                    // The target device is found by matching the open ID against the saved
                    // contacts list; no match sends nothing, and each duplicate match sends its
                    // own event.
                    List<ContactsResp> contactsRespList = ServiceLocator.get(ApiService.class).getContactsListFromSp();
                    for (ContactsResp resp:contactsRespList) {
                        if(resp.yxOpenId.equals(openId)){
                            Map<String, String> params = new HashMap<>();
                            params.put("deviceID",UserInfoCenter.getInstance().getAgoraUserInfo().yxRegisterCode);
                            params.put("msgContent", info);
                            params.put("targetDeviceID",resp.yxRegisterCode);
                            EventReporter.submit("mobile_vc_im_msg_send", params);

                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onMessageReceive(String sourceIdentity, String info) {
                //接收到消息
                try {
                    Map<String, String> params = new HashMap<>();
                    params.put("deviceID",UserInfoCenter.getInstance().getAgoraUserInfo().yxRegisterCode);
                    params.put("msgContent",  info);
                    // The sender identity is reported as given, without a contact lookup like the
                    // one on the send path.
                    params.put("sourceDeviceID", sourceIdentity);
                    EventReporter.submit("mobile_vc_im_msg_receiver", params);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    private void registerLifecycleCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                Log.i(TAG, "onActivityStarted: activityAount-"+activityCount
                +"---isCallNotifi:"+CallStateManager.getInstance().isCallNotifi());
                // app comes to the foreground with a pending call notification
                if(activityCount == 0 && CallStateManager.getInstance().isCallNotifi()) {
                    CallStateManager.getInstance().setCallNotifi(false);
                    CallComingActivity.start(activity);
                }
                activityCount ++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Each stop balances an earlier start, so the counter returns to 0 once no
                // activity is visible.
                activityCount --;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

}
