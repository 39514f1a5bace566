package com.selsarix.tvpi.videocall;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selsarix.videocall.message.LocalInfo;
import com.selsarix.videocall.message.friend.FriendOptMsg;
import com.selsarix.videocall.message.videocall.VideoCallMsg;
import com.selsarix.videocall.roomcontrol.member.Member;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMediaOperationProgress;
import io.agora.rtm.RtmMessage;
import io.agora.rtm.SendMessageOptions;

/**
 * A TV friend played by the test: its own RTM client on the relay (logged in as the TV's open id) that
 * keeps what it receives and sends the protocol's JSON messages, and its own RTC engine for the
 * channel of a call or a monitor session.
 */
final class StandInTv {
    final int accountId;
    final String openId;
    final String registerCode;
    final List<JsonObject> received = Collections.synchronizedList(new ArrayList<>());
    final List<Integer> rtcUsersJoined = Collections.synchronizedList(new ArrayList<>());
    final List<Integer> rtcUsersLeft = Collections.synchronizedList(new ArrayList<>());
    final RtmClient rtm;
    RtcEngine rtc;
    volatile String joinedChannel;

    StandInTv(int accountId, String registerCode) throws Exception {
        this.accountId = accountId;
        this.openId = "yx-tv-" + accountId;
        this.registerCode = registerCode;
        rtm = RtmClient.createInstance(RuntimeEnvironment.getApplication(), "stand-in", new Listener());
    }

    StandInTv online() throws Exception {
        rtm.login("tv-rtm-token", openId, null);
        VideoCallRig.waitFor(openId + " online", () -> io.agora.rtm.RtmRelay.isOnline(openId));
        return this;
    }

    void offline() {
        rtm.logout(null);
        VideoCallRig.idle();
    }

    Member me() {
        Member m = new Member();
        m.uid = accountId;
        m.openId = openId;
        m.registerType = "tv";
        m.registerCode = registerCode;
        m.supportChannel = 4;
        return m;
    }

    LocalInfo localInfo() {
        LocalInfo info = new LocalInfo();
        info.registerType = "tv";
        info.registerCode = registerCode;
        info.openId = openId;
        info.accountId = accountId;
        return info;
    }

    void send(String peerOpenId, Object message) {
        SendMessageOptions options = new SendMessageOptions();
        options.enableOfflineMessaging = true;
        rtm.sendMessageToPeer(peerOpenId, rtm.createMessage(new Gson().toJson(message)), options, null);
    }

    VideoCallMsg videoCallMsg(int optType, String roomId, int roomType, List<Member> members) {
        VideoCallMsg m = new VideoCallMsg();
        m.name = "VideoCallMsg";
        m.optType = optType;
        m.roomId = roomId;
        m.roomType = roomType;
        m.sender = me();
        m.memberList = members;
        m.localInfo = localInfo();
        return m;
    }

    FriendOptMsg friendMsg(int optType) {
        FriendOptMsg m = new FriendOptMsg();
        m.name = "FriendOptMsg";
        m.optType = optType;
        m.localInfo = localInfo();
        return m;
    }

    /** The VideoCallMsg messages received with that optType. */
    List<JsonObject> videoCallMessages(int optType) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (received) {
            for (JsonObject o : received) {
                if ("VideoCallMsg".equals(o.get("name").getAsString()) && o.get("optType").getAsInt() == optType) {
                    out.add(o);
                }
            }
        }
        return out;
    }

    /** Joins the RTC channel as this TV, sending video. */
    void joinChannel(String channel) throws Exception {
        rtc = RtcEngine.create(RuntimeEnvironment.getApplication(), "stand-in", new IRtcEngineEventHandler() {
            @Override
            public void onJoinChannelSuccess(String ch, int uid, int elapsed) {
                joinedChannel = ch;
            }

            @Override
            public void onUserJoined(int uid, int elapsed) {
                rtcUsersJoined.add(uid);
            }

            @Override
            public void onUserOffline(int uid, int reason) {
                rtcUsersLeft.add(uid);
            }
        });
        rtc.enableVideo();
        rtc.joinChannel("tv-rtc-token", channel, "", accountId);
    }

    private final class Listener implements RtmClientListener {
        @Override
        public void onConnectionStateChanged(int state, int reason) {
        }

        @Override
        public void onMessageReceived(RtmMessage message, String peerId) {
            received.add(JsonParser.parseString(message.getText()).getAsJsonObject());
        }

        @Override
        public void onImageMessageReceivedFromPeer(RtmImageMessage message, String peerId) {
        }

        @Override
        public void onFileMessageReceivedFromPeer(RtmFileMessage message, String peerId) {
        }

        @Override
        public void onMediaUploadingProgress(RtmMediaOperationProgress progress, long requestId) {
        }

        @Override
        public void onMediaDownloadingProgress(RtmMediaOperationProgress progress, long requestId) {
        }

        @Override
        public void onTokenExpired() {
        }

        @Override
        public void onPeersOnlineStatusChanged(Map<String, Integer> status) {
        }
    }
}
