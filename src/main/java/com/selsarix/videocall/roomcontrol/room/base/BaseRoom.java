/*
 * Shared call-room logic: it tracks the other participants, the subset that has actually joined,
 * the room state and an optional inviter, and drives the RTC engine and a RoomMessageSender. A
 * room starts CREATED, and join or accept marks it JOINED and starts the media channel join with
 * the room id and a token. An invite queued by invite is held until onJoinSuccess and sent then.
 * setRoomMessageSender must be called before hangup, the reject methods, onMemberTimeOut,
 * setVideoDimensions, or an onJoinSuccess with a pending invite, because each uses the sender
 * without a null check.
 */
package com.selsarix.videocall.roomcontrol.room.base;

import android.util.Log;

import com.selsarix.videocall.roomcontrol.member.Member;
import com.selsarix.videocall.roomcontrol.sender.RoomMessageSender;
import com.selsarix.videocall.roomcontrol.room.Room;
import com.selsarix.videocall.roomcontrol.room.RoomState;
import com.selsarix.videocall.rtc.other.JoinKeys;

import videocall.api.RtcEngineManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseRoom implements Room {

    private static final String TAG = "BaseRoom";
    /**
     * Holds the other participants; the list constructors strip me out. The getters hand out this
     * live list rather than a copy, so a caller's edits change the room.
     */
    protected List<Member> roomMembers;
    /**
     * Filled only by onMemberJoin, and only with members already found in roomMembers;
     * removeMember drops a member from both lists.
     */
    protected List<Member> joinedMembers = new ArrayList<>();
    protected Member inviter;
    protected Member me;
    protected RoomState state;
    protected String roomId;
    protected RoomMessageSender roomMessageSender;


    /**
     * Set by invite and sent by onJoinSuccess, then cleared to null once sent.
     */
    private List<Member> pendingInvitees;
    /**
     * Stays true from invite until the next onJoinSuccess, so each queued invite is sent at most
     * once.
     */
    private boolean invitePending;

    /**
     * roomMembers starts empty with this constructor.
     */
    public BaseRoom(String roomId, Member me) {
        this.me = me;
        this.roomId = roomId;
        roomMembers = new ArrayList<>();
        state = RoomState.CREATED;
    }

    /**
     * Removes me from the caller's own list, not from a copy, so the passed list is changed; the
     * removal depends on Member's equals. A null list leaves the room empty.
     */
    public BaseRoom(String roomId, Member me, List<Member> members) {
        this.me = me;
        this.roomId = roomId;
        roomMembers = new ArrayList<>();
        if (members != null) {
            members.remove(me);
            roomMembers.addAll(members);
        }
        inviter = null;
        state = RoomState.CREATED;
    }


    /**
     * Works like the list constructor but also keeps the inviter, which getInviter returns; the
     * other constructors leave it null.
     */
    public BaseRoom(String roomId, Member me, Member inviter, List<Member> members) {
        this.me = me;
        this.roomId = roomId;
        roomMembers = new ArrayList<>();
        if (members != null) {
            members.remove(me);
            roomMembers.addAll(members);
        }
        this.inviter = inviter;
        state = RoomState.CREATED;
    }

    @Override
    public void accept(String token) {
        // The state becomes JOINED before the channel join starts, whatever the engine join later
        // reports.
        state = RoomState.JOINED;
        joinChannel(token);
    }

    @Override
    public void addMember(Member member) {
        // Skips a member already present under Member equality.
        if (!roomMembers.contains(member)) roomMembers.add(member);
    }

    @Override
    public void addMembers(List<Member> members) {
        if (members != null) {
            for (Member member : members) {
                if (!roomMembers.contains(member)) roomMembers.add(member);
            }
        }
    }

    @Override
    public Member getInviter() {
        return inviter;
    }

    @Override
    public List<Member> getJoinedMember() {
        return joinedMembers;
    }

    @Override
    public Member getMe() {
        return me;
    }

    @Override
    public Member getMember(int userId) {
        if (roomMembers != null) {
            // Builds a probe Member from the id, so a match is found only if Member equality
            // compares user ids; returns null when there is no match.
            int index = roomMembers.indexOf(new Member(userId));
            if (index >= 0) {
                return roomMembers.get(index);
            }
        }
        return null;
    }

    @Override
    public String getRoomId() {
        return roomId;
    }

    @Override
    public List<Member> getRoomMember() {
        return roomMembers;
    }

    @Override
    public RoomState getState() {
        return state;
    }

    @Override
    public void hangup(int reason) {
        // Sends the hangup to the remaining room members before leaving the media channel; the
        // state field is not changed.
        roomMessageSender.sendHangup(reason, roomMembers);
        RtcEngineManager.instance().leaveMeeting();
    }

    @Override
    public void invite(List<Member> members) {
        // Members are added to the room at once, but the invite message waits for onJoinSuccess; a
        // second invite before then replaces the pending list.
        addMembers(members);
        pendingInvitees = members;
        invitePending = true;
    }

    @Override
    public void join(String token) {
        Log.i(TAG, "join: ");
        this.state = RoomState.JOINED;
        joinChannel(token);
    }

    @Override
    public void onJoinSuccess() {
        // Acts only when an invite is pending, so a repeated join success does not resend it.
        if (invitePending) {
            invitePending = false;
            if (pendingInvitees != null) roomMessageSender.sendInvite(pendingInvitees);
            pendingInvitees = null;
        }
    }

    @Override
    public void onMemberJoin(int userId) {
        Member member = getMember(userId);
        if (member != null) {
            // Ids not in roomMembers are ignored.
            joinedMembers.add(member);
        }
    }

    @Override
    public void onMemberTimeOut(List<Member> members) {
        // Notifies the timed-out members first, then removes them from roomMembers; joinedMembers
        // still holds them.
        roomMessageSender.sendTimeout(members);
        roomMembers.removeAll(members);
    }

    @Override
    public void rejectOnActive() {
        roomMessageSender.sendReject(roomMembers);
    }

    @Override
    public void rejectOnBusy() {
        roomMessageSender.sendBusy(roomMembers);
    }

    @Override
    public void removeMember(Member member) {
        roomMembers.remove(member);
        joinedMembers.remove(member);
    }

    @Override
    public void setRoomMessageSender(RoomMessageSender messageSender) {
        roomMessageSender = messageSender;
    }

    @Override
    public void setVideoDimensions(int width, int height) {
        // Applies the size to the local engine, then sends it to the room through the message
        // sender.
        RtcEngineManager.instance().setVideoDimensions(width, height);
        roomMessageSender.sendVideoDimensions(width, height);
    }

    /**
     * Sets a default 1280x720 video size and enables video, then joins with the user id, room id
     * and token under the JoinKeys names.
     */
    private void joinChannel(String token) {
        Log.i(TAG, "joinChannel: ");
        RtcEngineManager.instance().setVideoDimensions(1280, 720);
        RtcEngineManager.instance().enableVideo();
        Map<String, String> optionalData = new HashMap<>();
        // The user id is passed as decimal text; for example, uid 42 becomes "42".
        optionalData.put(JoinKeys.KEY_USER_ID, me.uid + "");
        optionalData.put(JoinKeys.KEY_CHANNEL_ID, roomId);
        optionalData.put(JoinKeys.KEY_TOKEN, token);
        optionalData.put(JoinKeys.KEY_USER_EXTRA, "");

        Log.i(TAG, "joinChannel: " + roomId);

        RtcEngineManager.instance().joinMeeting(optionalData);
    }
}
