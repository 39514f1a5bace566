/*
 * Sends video-call signalling built with RoomType.VIDEOCALL. Invite, reject, busy and hangup go to
 * the given members. Mid-way invites, timeouts and video dimensions go to every room member other
 * than the local one. Every message except sendTimeout and sendVideoDimensions carries the full
 * room member list.
 */
package com.selsarix.videocall.roomcontrol.sender;

import android.util.Log;

import com.selsarix.videocall.message.videocall.CallSettingMsg;
import com.selsarix.videocall.message.videocall.RoomType;
import com.selsarix.videocall.message.videocall.VideoCallOptType;
import com.selsarix.videocall.roomcontrol.member.Member;
import com.selsarix.videocall.roomcontrol.room.Room;

import java.util.List;

public class VideoCallMessageSender extends BaseRoomMessageSender {

    private static final String TAG = "VideoCallMessageSender";

    public VideoCallMessageSender(Room room) {
        super(room);
    }

    @Override
    public void sendInvite(List<Member> list) {
        Log.i(TAG, "sendInvite: ");
        final String message = buildMessage(RoomType.VIDEOCALL, VideoCallOptType.INVITE, room.getRoomMember()).getMessage();
        sendToMembers(message, list);
    }

    @Override
    public void sendMidWayInvite(List<Member> list) {
        final String message = buildMessage(RoomType.VIDEOCALL, VideoCallOptType.INVITE_MIDWAY, room.getRoomMember()).getMessage();
        // Recipients are every room member except the local one.
        sendToMembers(message, room.getRoomMember());
    }

    @Override
    public void sendReject(List<Member> list) {
        final String message = buildMessage(RoomType.VIDEOCALL, VideoCallOptType.REJECT_CALL, room.getRoomMember()).getMessage();
        sendToMembers(message, list);
    }

    @Override
    public void sendBusy(List<Member> list) {
        final String message = buildMessage(RoomType.VIDEOCALL, VideoCallOptType.ON_BUSY, room.getRoomMember()).getMessage();
        sendToMembers(message, list);
    }

    @Override
    public void sendHangup(int reson, List<Member> list) {
        final String message = buildMessage(RoomType.VIDEOCALL, VideoCallOptType.HANGUP, room.getRoomMember()).getMessage();
        sendToMembers(message, list);
    }

    @Override
    public void sendTimeout(List<Member> list) {
        // Here the payload's member list holds the timed-out members, and every other room member
        // is told about them.
        final String message = buildMessage(RoomType.VIDEOCALL, VideoCallOptType.INVITE_TIMEOUT, list).getMessage();
        sendToMembers(message, room.getRoomMember());
    }

    @Override
    public void sendVideoDimensions(int width, int height) {
        // Sent as a CallSettingMsg rather than a VideoCallMsg, to every other room member.
        final String message = new CallSettingMsg(width, height).getMessage();
        sendToMembers(message, room.getRoomMember());
    }
}
