package com.wellaren.videocall.pages;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selsarix.tvpi.library.data.user.AgoraUserInfo;
import com.selsarix.tvpi.library.data.user.UserInfoCenter;
import com.selsarix.tvpi.library.utils.ToastHelper;
import com.selsarix.videocall.roomcontrol.RoomManager;
import com.selsarix.videocall.roomcontrol.member.Member;
import com.selsarix.videocall.roomcontrol.room.Room;
import com.selsarix.videocall.roomcontrol.room.RoomUtils;
import com.wellaren.videocall.R;
import com.wellaren.videocall.base.BaseVHActivity;
import com.wellaren.videocall.base.CallStatsReporter;
import com.wellaren.videocall.data.ContactsResp;
import com.wellaren.videocall.data.TokenInfoResp;
import com.wellaren.videocall.network.ServiceLocator;
import com.wellaren.videocall.network.api.ApiService;
import com.wellaren.videocall.network.callback.RequestCallback;
import com.wellaren.videocall.pages.callback.CallStateListener;
import com.wellaren.videocall.pages.model.ContactsMulti;
import com.wellaren.videocall.pages.view.chat.RoomChatUiContainer;
import com.wellaren.videocall.util.CallStateManager;
import com.wellaren.videocall.util.MemberConverter;
import com.wellaren.videocall.util.VideoCallSoundPlayer;

import java.util.ArrayList;
import java.util.List;

import videocall.api.RtcEngineManager;

/**
 * The call screen, 1:1 or team. startCall places a call to the chosen contacts (new room id, RTC
 * token, RoomManager.startCall, which invites them over RTM); acceptCall joins the room of the
 * ringing incoming call (RoomManager.accept). The tiles are RoomChatUiContainer's; this page adds
 * the mute / camera / hang-up buttons and ends the call when the room empties or on back.
 */
public class MeetingCallActivity extends BaseVHActivity {
    private static final String TAG_CALL = "MeetingCallActivity";
    private static final String EXTRA_CONTACTS = "contactsMulti";
    private static final String EXTRA_ACCEPT = "acceptCall";

    private RoomChatUiContainer chatUi;
    private TextView stateView;
    private final List<ContactsResp> contacts = new ArrayList<>();
    private String roomId;
    private boolean hungUp;
    private boolean audioMuted;
    private boolean videoMuted;

    public static void startCall(Context context, ContactsMulti contactsMulti) {
        Intent intent = new Intent(context, MeetingCallActivity.class);
        intent.putExtra(EXTRA_CONTACTS, contactsMulti);
        start(context, intent);
    }

    public static void acceptCall(Context context) {
        Intent intent = new Intent(context, MeetingCallActivity.class);
        intent.putExtra(EXTRA_ACCEPT, true);
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = TAG_CALL;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.vc_activity_meeting_call);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        stateView = findViewById(R.id.vc_tv_call_state);
        ContactsMulti multi = (ContactsMulti) getIntent().getSerializableExtra(EXTRA_CONTACTS);
        if (multi != null) {
            contacts.addAll(multi.getContacts());
        }
        chatUi = new RoomChatUiContainer(this);
        ((FrameLayout) findViewById(R.id.vc_call_container)).addView(chatUi.getRootView(),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        chatUi.setNickNameObtain(this::nickNameOf);
        chatUi.setCallStateListener(callStateListener);
        RoomManager.instance().setRoomStatusListener(chatUi);
        CallStateManager.getInstance().setAVChatting(true);
        bindButtons();

        if (getIntent().getBooleanExtra(EXTRA_ACCEPT, false)) {
            acceptIncoming();
        } else {
            callOut();
        }
    }

    private void bindButtons() {
        final Button audio = findViewById(R.id.vc_btn_mute_audio);
        final Button video = findViewById(R.id.vc_btn_mute_video);
        audio.setOnClickListener(v -> {
            audioMuted = !audioMuted;
            RoomManager.instance().setLocalAudioMute(audioMuted);
            chatUi.updateLocalAudio(audioMuted);
            audio.setSelected(audioMuted);
        });
        video.setOnClickListener(v -> {
            videoMuted = !videoMuted;
            RoomManager.instance().setLocalVideoMute(videoMuted);
            chatUi.updateLocalVideo(videoMuted);
            video.setSelected(videoMuted);
        });
        findViewById(R.id.vc_btn_switch_camera).setOnClickListener(v -> RtcEngineManager.instance().switchCamera());
        findViewById(R.id.vc_btn_hangup).setOnClickListener(v -> hangUp());
    }

    private void callOut() {
        final AgoraUserInfo me = UserInfoCenter.getInstance().getAgoraUserInfo();
        if (me == null || contacts.isEmpty()) {
            Log.i(TAG_CALL, "callOut: nobody to call or not signed in");
            finish();
            return;
        }
        roomId = RoomUtils.get32UUID();
        stateView.setText(R.string.vc_call_calling);
        VideoCallSoundPlayer.instance().play(VideoCallSoundPlayer.RingerTypeEnum.RING);
        ServiceLocator.get(ApiService.class).agoraToken(me.yxOpenId, roomId, "rtc").setCallback(new RequestCallback.ErrorToastCallback<TokenInfoResp>() {
            @Override
            public void onSuccess(TokenInfoResp token) {
                if (hungUp || isFinishing()) {
                    return;
                }
                RoomManager.instance().startCall(roomId, token != null ? token.rtcToken : "",
                        MemberConverter.switchMemberList(contacts));
                for (ContactsResp c : contacts) {
                    CallStatsReporter.submitCallSend(c.yxRegisterCode);
                }
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                hangUp();
            }
        });
    }

    private void acceptIncoming() {
        final Room room = RoomManager.instance().getCurRoom();
        final AgoraUserInfo me = UserInfoCenter.getInstance().getAgoraUserInfo();
        if (room == null || me == null) {
            Log.i(TAG_CALL, "acceptIncoming: the call is gone");
            finish();
            return;
        }
        roomId = room.getRoomId();
        ServiceLocator.get(ApiService.class).agoraToken(me.yxOpenId, roomId, "rtc").setCallback(new RequestCallback.ErrorToastCallback<TokenInfoResp>() {
            @Override
            public void onSuccess(TokenInfoResp token) {
                if (hungUp || isFinishing()) {
                    return;
                }
                RoomManager.instance().accept(token != null ? token.rtcToken : "");
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                hangUp();
            }
        });
    }

    /** Remark of the contact with this RTC uid, else its register code from the room. */
    private String nickNameOf(String account) {
        for (ContactsResp c : contacts) {
            if (String.valueOf((int) c.friendYxAccountId).equals(account) && !TextUtils.isEmpty(c.friendRemark)) {
                return c.friendRemark;
            }
        }
        for (ContactsResp c : ServiceLocator.get(ApiService.class).getContactsListFromSp()) {
            if (String.valueOf((int) c.friendYxAccountId).equals(account) && !TextUtils.isEmpty(c.friendRemark)) {
                return c.friendRemark;
            }
        }
        return null;
    }

    private final CallStateListener callStateListener = new CallStateListener() {
        @Override
        public void onCallSuccess() {
            VideoCallSoundPlayer.instance().stop();
            stateView.setText(R.string.vc_call_connected);
            stateView.setVisibility(View.GONE);
            CallStatsReporter.submitVideoCallStart(roomId, chatUi.getJoinList());
        }

        @Override
        public void onHangUp() {
            hangUp();
        }

        @Override
        public void onTimeOut(List<String> accounts) {
            ToastHelper.showGlobalShort(getString(R.string.vc_call_member_timeout));
        }
    };

    private void hangUp() {
        if (hungUp) {
            return;
        }
        hungUp = true;
        VideoCallSoundPlayer.instance().stop();
        if (chatUi.isCallSuccess()) {
            CallStatsReporter.submitVideoCallEnd(roomId, chatUi.getJoinList());
        }
        RoomManager.instance().hangUp(0);
        finish();
    }

    @Override
    public void onBackPressed() {
        hangUp();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hangUp();
        chatUi.removeHanlder();
        RoomManager.instance().setRoomStatusListener(null);
        CallStateManager.getInstance().setAVChatting(false);
    }
}
