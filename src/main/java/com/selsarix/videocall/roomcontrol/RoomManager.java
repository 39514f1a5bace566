package com.selsarix.videocall.roomcontrol;

import android.content.Context;
import android.util.Log;

import com.selsarix.videocall.message.IMessageHandle;
import com.selsarix.videocall.message.MessageManager;
import com.selsarix.videocall.message.videocall.CallSettingMsg;
import com.selsarix.videocall.message.videocall.CallSettingOptType;
import com.selsarix.videocall.message.videocall.RoomType;
import com.selsarix.videocall.message.videocall.VideoCallMsg;
import com.selsarix.videocall.message.videocall.VideoCallOptType;
import com.selsarix.videocall.roomcontrol.member.Member;
import com.selsarix.videocall.roomcontrol.room.MeetingTimeoutChecker;
import com.selsarix.videocall.roomcontrol.room.OfflineChecker;
import com.selsarix.videocall.roomcontrol.room.Room;
import com.selsarix.videocall.roomcontrol.room.RoomCallObserver;
import com.selsarix.videocall.roomcontrol.room.RoomState;
import com.selsarix.videocall.roomcontrol.room.RoomStatusListener;
import com.selsarix.videocall.roomcontrol.room.RoomStatusNotifier;
import com.selsarix.videocall.roomcontrol.room.base.InboundRoom;
import com.selsarix.videocall.roomcontrol.room.base.OutboundRoom;
import com.selsarix.videocall.rtc.other.VideoSize;
import com.selsarix.videocall.rtm.RtmManager;
import com.selsarix.videocall.roomcontrol.sender.MonitorMessageSender;
import com.selsarix.videocall.roomcontrol.sender.VideoCallMessageSender;
import app.rtc.engine.RtcEngineWrapper;
import videocall.api.RtcEngineManager;
import videocall.api.callback.RtcEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds at most one current room at a time; a null curRoom means idle. instance() returns the
 * shared object, which the holder class creates on first access.
 */
public class RoomManager {

    private static final String TAG = "RoomManager";

    /**
     * This caps how many members addMembersToRoom will count.
     */
    private static final int MAX_MEMBERS = 6;

    private Room curRoom;

    private OfflineChecker offlineChecker;
    private MeetingTimeoutChecker meetingObserver;

    private IMessageHandle<VideoCallMsg> videoCallHandle;

    private IMessageHandle<CallSettingMsg> callSettingHandle;
    private RoomStatusNotifier roomStatusListener;
    private RoomCallObserver roomCallReceiver;

    private Context context;
    private RtcEventListener audioEventListener;
    private Member localMember;

    public static final RoomManager instance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final RoomManager INSTANCE = new RoomManager();
    }

    /**
     * 拨打视频
     */
    public void startCall(String channelId,
                          String channelKey,
                          List<Member> memberList) {

        Log.i(TAG, "startCall: " + channelId);

        // The room starts empty and members are added after join. addMembers needs curRoom set so
        // that the local member is inserted first.
        curRoom = createRoom(RoomType.VIDEOCALL.getState(), channelId, new ArrayList<Member>());

        Log.i(TAG, "join: ");
        curRoom.join(channelKey);
        addMembers(memberList);

        Log.i(TAG, "onAddMembers: ");

        // A call starts with microphone and camera on. applyMuteState turns capture on or off,
        // unlike setLocalAudioMute, which uses muteLocalAudioStream.
        applyMuteState(false, false);

        curRoom.invite(memberList);

    }

    /**
     * 创建房间
     */
    private Room createRoom(int roomType, String channelId, List<Member> memberList) {
        Room room;
        // Any room type other than VIDEOCALL is treated as monitor: it gets an InboundRoom and a
        // MonitorMessageSender.
        if (roomType == RoomType.VIDEOCALL.getState()) {
            room = new OutboundRoom(channelId, localMember, memberList);
            room.setRoomMessageSender(new VideoCallMessageSender(room));
        } else {
            room = new InboundRoom(channelId, localMember, memberList);
            room.setRoomMessageSender(new MonitorMessageSender(room));
        }
        return room;
    }

    /**
     * 打开被控端摄像头
     */
    public void startMonitor(String channelId,
                             String channelKey,
                             Member member) {

        curRoom = createRoom(RoomType.MONITOR.getState(), channelId, new ArrayList<Member>());
        List<Member> memberList = new ArrayList<>();
        memberList.add(member);

        curRoom.join(channelKey);
        addMembers(memberList);

        // A monitor session starts with local microphone and camera both off.
        applyMuteState(true, true);

        curRoom.invite(memberList);
    }

    public void hangUp(int reason) {
        // Does nothing when there is no current room.
        Log.i(TAG, "hangUp: " + curRoom);

        if (curRoom != null) {
            curRoom.hangup(reason);
            meetingObserver.clear();
            clearRoom("hangUp");
        }
    }

    /**
     * 通话中邀请更多成员
     */
    public void inviteMidway(List<Member> memberList) {
        if (curRoom != null) {
            addMembers(memberList);
            curRoom.inviteMidway(memberList);
        }
    }

    public boolean isInCalling() {
        // This is true for any OutboundRoom, and that includes rooms created from a received
        // VIDEOCALL invite, not only calls placed locally.
        return curRoom != null && curRoom instanceof OutboundRoom;
    }

    public boolean isInMonitor() {
        return curRoom != null && curRoom instanceof InboundRoom;
    }

    public RoomManager() {

    }

    /**
     * Reports false when nobody is logged in.
     */
    public boolean isLocalAudioMute() {
        if (localMember != null) {
            return localMember.disableMico;
        }
        return false;
    }

    public boolean isLocalVideoMute() {
        if (localMember != null) {
            return localMember.disableCamera;
        }
        return false;
    }

    public void setLocalAudioMute(boolean disable) {
        if (localMember != null) {
            localMember.disableMico = disable;
        }
        // The engine is muted even when no member is logged in.
        RtcEngineManager.instance().muteLocalAudioStream(disable);
    }

    public void setLocalVideoMute(boolean disable) {
        if (localMember != null) {
            localMember.disableCamera = disable;
        }
        RtcEngineManager.instance().enableLocalVideo(!disable);
    }

    public void setVideoDimensions(int width, int height) {
        if (curRoom != null) {
            curRoom.setVideoDimensions(width, height);
        }
    }

    public void accept(String channelKey) {
        if (curRoom != null) {
            Log.i(TAG, "accept: " + curRoom.getRoomId());
            curRoom.accept(channelKey);
            // This passes true, so the member list is rebuilt without the existing-member filter.
            addMembersToRoom(curRoom.getRoomMember(), true);

            applyMuteState(false, false);
        }
    }

    public void rejectCall() {
        if (curRoom != null) {
            curRoom.rejectOnActive();
            clearRoom("rejectCall");
        }
    }

    public void setRoomStatusListener(RoomStatusListener roomStatusListener) {
        // init must have run first, because the notifier is created there; before that this call
        // throws a NullPointerException.
        this.roomStatusListener.setRoomStatusListener(roomStatusListener);
    }

    public void login(Member localMember) {
        this.localMember = localMember;

        // localMember is set before offline messages are requested because the message handlers
        // drop every message while localMember is null.
        RtmManager.instance().requestOfflineMessage();
    }

    public void loginOut() {
        this.localMember = null;
        clearRoom("loginOut");

    }

    /**
     * Must run once before any other call: hangUp, clearRoom and the handlers use the checkers and
     * the notifier created here.
     */
    public void init(Context context) {
        Log.i(TAG, "init: ");
        this.context = context;
        initRtc(context);
        registerMessageHandlers();
        offlineChecker = createOfflineChecker();
        meetingObserver = new MeetingTimeoutChecker(this.context, createTimeOutListener());
        roomStatusListener = new RoomStatusNotifier(context);
    }

    public void acceptTimeOut() {
        clearRoom("acceptTimeOut");
    }

    /**
     * This only drops the room reference and stops both checkers. It sends no hangup and does not
     * leave the channel. It requires init to have run.
     */
    public void clearRoom(String didWhat) {
        Log.i(TAG, "clearRoom: " + didWhat);

        offlineChecker.stop();
        curRoom = null;
        meetingObserver.clear();
    }

    public Room getCurRoom() {
        return curRoom;
    }

    private IMessageHandle<VideoCallMsg> createVideoCallHandle() {
        return new IMessageHandle<VideoCallMsg>() {
            @Override
            public void onHandle(int sign, VideoCallMsg videoCallMsg) {
                Log.i(TAG, "onHandle: " + sign + " me:" + localMember);

                // Nothing is handled before login; these messages are dropped, not queued.
                if (localMember == null) return;

                VideoCallOptType type = VideoCallOptType.getType(sign);
                switch (type) {
                    case INVITE:          // 收到邀请入会
                        Log.i(TAG, "onHandle  INVITE: roomId " + videoCallMsg.roomId);
                        // The room is built before the busy check so that a busy reply can go out
                        // through a sender bound to the incoming roomId.
                        Room room = createRoomWithInviter(videoCallMsg.roomType, videoCallMsg.roomId,
                                videoCallMsg.sender, videoCallMsg.memberList);

                        if (curRoom == null) {
                            curRoom = room;
                            // While ringing, the inviter is watched for going offline; clearRoom
                            // stops the watch.
                            offlineChecker.start(curRoom);
                            if (videoCallMsg.roomType == RoomType.VIDEOCALL.getState()) {
                                notifyCallReceive(videoCallMsg.sender, videoCallMsg.sendTime);
                            } else {
                                notifyMonitorReceive(videoCallMsg.sender, videoCallMsg.sendTime);
                            }
                        } else {
                            room.rejectOnBusy();
                        }
                        break;

                    case INVITE_MIDWAY:   // 接收中途邀请
                        Room room2 = createRoomWithInviter(videoCallMsg.roomType, videoCallMsg.roomId,
                                videoCallMsg.sender, videoCallMsg.memberList);

                        if (curRoom != null) {
                            // A midway invite for another room is refused as busy; one for this
                            // room only adds the listed members, subject to the member cap.
                            if (!videoCallMsg.roomId.equals(curRoom.getRoomId())) {
                                room2.rejectOnBusy();
                            } else {
                                addMembers(videoCallMsg.memberList);
                            }
                        } else {
                            curRoom = room2;
                            notifyCallReceive(videoCallMsg.sender, videoCallMsg.sendTime);
                        }
                        break;

                    case ON_BUSY:         // 忙线
                        if (curRoom != null) {
                            if (curRoom.getRoomId().equals(videoCallMsg.roomId)) {
                                roomStatusListener.onUserBusy(videoCallMsg.sender);
                                removeMember(videoCallMsg.sender);
                            }
                        }
                        break;

                    case REJECT_CALL:     // 拒绝接听
                        if (curRoom != null) {
                            if (curRoom.getRoomId().equals(videoCallMsg.roomId)) {
                                // Rejection reports only the uid, while busy reports the whole
                                // Member.
                                roomStatusListener.onUserReject(videoCallMsg.sender.uid);
                                removeMember(videoCallMsg.sender);
                            }
                        }
                        break;

                    case INVITE_TIMEOUT:  // 邀请超时
                        if (curRoom != null) {
                            if (curRoom.getRoomId().equals(videoCallMsg.roomId)) {
                                Log.i(TAG, "INVITE_TIMEOUT: " + videoCallMsg.memberList.size());
                                // Before the call is answered, only a timeout that lists the local
                                // member ends the ringing. After that, the listed members are
                                // reported and removed one by one.
                                if (curRoom.getState() == RoomState.CREATED) {
                                    if (videoCallMsg.memberList.contains(localMember)) {

                                        if (roomCallReceiver != null) {
                                            if (curRoom instanceof OutboundRoom) {
                                                roomCallReceiver.onCallCancel();
                                            } else {
                                                roomCallReceiver.onMonitorCancel();
                                            }
                                        }

                                        clearRoom("timeOut");
                                    }
                                } else {
                                    roomStatusListener.onMemberTimeout(videoCallMsg.memberList);
                                    for (Member member : videoCallMsg.memberList) {
                                        removeMember(member);
                                    }
                                }
                            }
                        }
                        break;

                    case HANGUP:
                        if (curRoom != null && curRoom.getRoomId().equals(videoCallMsg.roomId)) {
                            Log.i(TAG, "HANGUP room state: " + curRoom.getState().name());
                            removeMember(videoCallMsg.sender);
                            // The sender is removed first, so the member count below already
                            // excludes it. In the CREATED state the hangup means the inviter
                            // cancelled before we answered.
                            if (curRoom.getState() == RoomState.CREATED) {

                                if (roomCallReceiver != null) {
                                    if (curRoom instanceof OutboundRoom) {
                                        roomCallReceiver.onCallCancel();
                                    } else {
                                        roomCallReceiver.onMonitorCancel();
                                    }
                                }

                                clearRoom("cancelCALL");
                            } else {
                                if (curRoom instanceof InboundRoom) {
                                    roomStatusListener.onHangup(videoCallMsg.reason);
                                } else {
                                    Log.i(TAG, "onHandle getRoomMember size: " + curRoom.getRoomMember().size());
                                    // The room list also holds the local member, so a size of 1
                                    // means every remote member has left.
                                    if (curRoom.getRoomMember().size() <= 1) {
                                        roomStatusListener.onHangup(videoCallMsg.reason);
                                    }
                                }
                            }
                        } else {
                            Log.i(TAG, "onHandle: HANGUP --- (mCurRoom != null):" + (curRoom != null));
                        }
                        break;
                }

            }
        };
    }

    private MeetingTimeoutChecker.TimeoutListener createTimeOutListener() {
        return new MeetingTimeoutChecker.TimeoutListener() {
            @Override
            public void onTimeOut(List<Member> members) {

                if (curRoom != null) {
                    if (members != null && !members.isEmpty()) {
                        Log.i(TAG, "onTimeOut: " + members.get(0).registerCode);
                    }
                    // The listener is told about the timeout even when no room is current.
                    curRoom.onMemberTimeOut(members);
                }
                roomStatusListener.onMemberTimeout(members);
            }
        };
    }

    private IMessageHandle<CallSettingMsg> createCallSettingHandle() {
        return new IMessageHandle<CallSettingMsg>() {
            @Override
            public void onHandle(int sign, CallSettingMsg callSettingMsg) {
                if (localMember == null) return;

                Log.i(TAG, "CallSettingMsg: width:" + callSettingMsg.wight + " height:" + callSettingMsg.height);

                // Only DIMENSIONS is handled. It is applied to the engine directly, not through
                // the room.
                if (sign == CallSettingOptType.DIMENSIONS.getState()) {
                    RtcEngineManager.instance().setVideoDimensions(callSettingMsg.wight, callSettingMsg.height);
                }
            }
        };
    }

    private void registerMessageHandlers() {
        videoCallHandle = createVideoCallHandle();
        callSettingHandle = createCallSettingHandle();

        VideoCallMsg videoCallMsg = new VideoCallMsg();
        videoCallMsg.setMessageHandle(videoCallHandle);
        CallSettingMsg callSettingMsg = new CallSettingMsg();
        callSettingMsg.setMessageHandle(callSettingHandle);

        MessageManager.instance().addMessageHandler(videoCallMsg);
        MessageManager.instance().addMessageHandler(callSettingMsg);
    }

    public void setRoomCallReceiver(RoomCallObserver roomCallReceiver) {
        this.roomCallReceiver = roomCallReceiver;
    }

    private void notifyMonitorReceive(Member sender, long sendTime) {
        if (roomCallReceiver != null) {
            roomCallReceiver.onMonitorReceive(sender, sendTime);
        }
    }

    private RtcEventListener createAudioEventListener() {
        return new RtcEventListener() {

            @Override
            public void onJoinMeetingSuccess(String channel, int uid) {
                Log.i(TAG, "onJoinMeetingSuccess: ");
                if (curRoom != null) {
                    curRoom.onJoinSuccess();
                }
                roomStatusListener.onJoinSuccess();
            }

            @Override
            public void onUserJoined(int uid) {
                Log.i(TAG, "onUserJoined: ");
                // Exceptions are caught and logged here so they do not propagate back into the RTC
                // callback.
                try {
                    if (curRoom != null) {
                        // onCallSuccess fires only for the first remote user. The check must run
                        // before onMemberJoin records this uid.
                        if (curRoom.getJoinedMember().isEmpty()) {
                            roomStatusListener.onCallSuccess();
                        }
                        curRoom.onMemberJoin(uid);
                    }
                    // The lookup and removal use a Member built from the uid alone.
                    Log.i(TAG, "onUserJoined: " + meetingObserver.isContains(new Member(uid)));
                    meetingObserver.remove(new Member(uid));

                    Log.i(TAG, "onUserJoined: " + uid + "  " + roomStatusListener);
                    roomStatusListener.onUserJoin(uid);
                } catch (Exception e) {
                    Log.i(TAG, "onUserJoined: exception :" + e.getMessage());
                }
            }

            @Override
            public void onUserOffline(int uid, int reason) {
                Log.i(TAG, "onUserOffline: " + uid + ", reason:" + reason);
                removeMember(new Member(uid));
                roomStatusListener.onUserLeave(uid, reason);
            }

            @Override
            public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
                Log.i(TAG, "onFirstRemoteVideoFrame: ");
                roomStatusListener.onFirstRemoteVideoFrame(uid);
            }

            @Override
            public void onRemoteVideoChange(int uid, boolean enabled) {
                roomStatusListener.onVideoChange(uid, enabled);
            }

            @Override
            public void onRemoteAudioChange(int uid, boolean enabled) {
                roomStatusListener.onAudioChange(uid, enabled);
            }

            @Override
            public void onError(int err) {
                Log.i(TAG, "onError: " + err);
                roomStatusListener.onError(err);
            }

            @Override
            public void onConnected() {

            }

            @Override
            public void onCameraOpenError() {
                roomStatusListener.onCameraOpenError();
            }

            @Override
            public void onAudioVolumeIndication(List<VideoSize> sizeList) {

                List<Integer> volumeList = new ArrayList<>();
                // Entries reuse VideoSize. Only the width of entries whose height is greater than
                // 2 is reported. For example, (5,10) and (7,1) give [5].
                for (VideoSize size : sizeList) {
                    // The threshold is strictly greater than 2, so a height of exactly 2 is left
                    // out.
                    if (size.height > 2) {
                        volumeList.add(size.width);
                    }
                }

                roomStatusListener.onReportSpeaker(volumeList);
            }

        };
    }

    private void initRtc(Context context) {
        RtcEngineManager.instance().init(new RtcEngineWrapper(context));

        audioEventListener = createAudioEventListener();
        RtcEngineManager.instance().addEventListener(audioEventListener);

    }

    /**
     * 设置初始静音状态
     */
    private void applyMuteState(boolean muteAudio, boolean muteVideo) {

        RtcEngineManager.instance().enableLocalAudio(!muteAudio);
        RtcEngineManager.instance().enableLocalVideo(!muteVideo);

        if (localMember != null) {
            localMember.disableMico = muteAudio;
            localMember.disableCamera = muteVideo;
        }
    }


    private void notifyCallReceive(Member sender, long sendTime) {
        if (roomCallReceiver != null) {
            roomCallReceiver.onCallReceive(sender, sendTime);
        }
    }

    /**
     * 被邀请创建房间
     */
    private Room createRoomWithInviter(int roomType, String roomId, Member sender, List<Member> memberList) {

        Room room;
        if (roomType == RoomType.VIDEOCALL.getState()) {
            room = new OutboundRoom(roomId, localMember, sender, memberList);
            room.setRoomMessageSender(new VideoCallMessageSender(room));
        } else {
            room = new InboundRoom(roomId, localMember, sender, memberList);
            room.setRoomMessageSender(new MonitorMessageSender(room));
        }

        return room;
    }

    private void addMembers(List<Member> memberList) {
        addMembersToRoom(memberList, false);
    }

    /**
     * 在房间中加入新成员
     *
     * @param memberList     新成员列表
     * @param fromBeingAgree 是否在接听邀请时调用
     */
    private void addMembersToRoom(List<Member> memberList, boolean fromBeingAgree) {
        if (curRoom != null) {

            // The local member is inserted before counting, so it uses one of the MAX_MEMBERS
            // slots. For example, with the local member plus 2 others already present and 5 new
            // members offered, counting starts at 3 and only the first 3 new members are added,
            // stopping at 6.
            if (!curRoom.getRoomMember().contains(localMember)) {
                curRoom.addMember(localMember);
                List<Member> memberList1 = new ArrayList<>();
                memberList1.add(localMember);
                roomStatusListener.onAddMembers(memberList1);
            }

            List<Member> existMembers = curRoom.getRoomMember();

            int size = 0;

            // When called from accept, counting starts at 0 and existing members are not filtered
            // out, so the whole room list is passed to the room again, up to 6 entries besides the
            // local member.
            if (!fromBeingAgree) {
                size = existMembers.size();
            }

            List<Member> addMemberList = new ArrayList<>();

            for (Member member : memberList) {
                if (size == MAX_MEMBERS) {
                    break;
                }

                // The local member was handled above and is never counted again.
                if (member.equals(localMember)) {
                    continue;
                }

                if (!fromBeingAgree) {
                    if (!existMembers.contains(member)) {
                        addMemberList.add(member);
                        size++;
                    }
                } else {
                    addMemberList.add(member);
                    size++;
                }
            }

            Log.i(TAG, "addMemberList size: " + addMemberList.size());
            curRoom.addMembers(addMemberList);
            meetingObserver.addMeetingObserver(addMemberList);
        }
        // This reports the full input list, not the filtered and capped one, and it runs even when
        // there is no current room.
        roomStatusListener.onAddMembers(memberList);
    }

    private void removeMember(Member member) {
        if (curRoom != null) {
            curRoom.removeMember(member);
            meetingObserver.remove(member);
        }
    }

    /**
     * 邀请方离线检测
     */
    private OfflineChecker createOfflineChecker() {
        OfflineChecker checker = new OfflineChecker();
        checker.setOfflineListener(new OfflineChecker.OfflineListener() {
            @Override
            public void onOffline() {
                // 邀请方已离线
                if ((curRoom != null) && curRoom.getState() == RoomState.CREATED) {

                    if (curRoom instanceof OutboundRoom) {
                        roomCallReceiver.onCallCancel();
                    } else {
                        roomCallReceiver.onMonitorCancel();
                    }

                    clearRoom("inviter offline");
                }
                // The checker stops after the first offline event, whether or not a room was
                // cleared.
                checker.stop();
            }
        });
        return checker;
    }

}
