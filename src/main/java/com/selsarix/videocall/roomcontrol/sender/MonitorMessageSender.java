/*
 * Sends monitor-room signalling. Each message is built with RoomType.MONITOR and carries the
 * room's full member list, while list only chooses the recipients, minus the local member. Timeout
 * and video-dimension messages are not sent for this room type.
 */
package com.selsarix.videocall.roomcontrol.sender;

import com.selsarix.videocall.message.videocall.RoomType;
import com.selsarix.videocall.message.videocall.VideoCallMsg;
import com.selsarix.videocall.message.videocall.VideoCallOptType;
import com.selsarix.videocall.roomcontrol.member.Member;
import com.selsarix.videocall.roomcontrol.room.Room;

import java.util.List;

public class MonitorMessageSender extends BaseRoomMessageSender {

    public MonitorMessageSender(Room room) {
        super(room);
    }

    @Override
    public void sendInvite(List<Member> list) {
        // The payload lists every room member, not only those in list, so each recipient gets the
        // whole room's member list.
        final String message = buildMessage(RoomType.MONITOR, VideoCallOptType.INVITE, room.getRoomMember()).getMessage();
        sendToMembers(message, list);
    }

    @Override
    public void sendMidWayInvite(List<Member> list) {
        String message = buildMessage(RoomType.MONITOR, VideoCallOptType.INVITE_MIDWAY, room.getRoomMember()).getMessage();
        sendToMembers(message, list);
    }

    @Override
    public void sendReject(List<Member> list) {
        final String message = buildMessage(RoomType.MONITOR, VideoCallOptType.REJECT_CALL, room.getRoomMember()).getMessage();
        sendToMembers(message, list);
    }

    @Override
    public void sendBusy(List<Member> list) {
        final String message = buildMessage(RoomType.MONITOR, VideoCallOptType.ON_BUSY, room.getRoomMember()).getMessage();
        sendToMembers(message, list);
    }

    @Override
    public void sendHangup(int reson, List<Member> list) {
        // Only hangup also carries the reason code, which is set on the message before it is
        // serialized.
        VideoCallMsg msg = buildMessage(RoomType.MONITOR, VideoCallOptType.HANGUP, room.getRoomMember());
        msg.reason = reson;
        String message = msg.getMessage();
        sendToMembers(message, list);
    }

    @Override
    public void sendTimeout(List<Member> list) {

    }

    @Override
    public void sendVideoDimensions(int width, int height) {

    }
}
