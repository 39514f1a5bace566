/*
 * Shared base for the room message senders. It builds a VideoCallMsg stamped with the room's id
 * and local member, then sends the serialized text peer to peer to each listed member through
 * RtmManager.
 */
package com.selsarix.videocall.roomcontrol.sender;

import com.selsarix.videocall.message.videocall.RoomType;
import com.selsarix.videocall.message.videocall.VideoCallMsg;
import com.selsarix.videocall.message.videocall.VideoCallOptType;
import com.selsarix.videocall.roomcontrol.member.Member;
import com.selsarix.videocall.roomcontrol.room.Room;
import com.selsarix.videocall.rtm.RtmManager;

import java.util.List;

public abstract class BaseRoomMessageSender implements RoomMessageSender {
    protected Room room;

    public BaseRoomMessageSender(Room room){
        this.room = room;
    }

    protected void sendToMembers(String msg,List<Member> list){
        for(Member member:list){
            // Skips the local member, matched by uid. If getMe returns null, no member is skipped.
            if(!member.equals(room.getMe())) RtmManager.instance().sendPearMessage(member.openId,msg);
        }
    }

    /**
     * optType and roomType are stored as the getState values of their enums.
     */
    protected VideoCallMsg buildMessage(RoomType roomType, VideoCallOptType optType, List<Member> list){
        VideoCallMsg msg = new VideoCallMsg();
        msg.optType = optType.getState();
        msg.memberList = list;
        msg.sender = room.getMe();
        msg.roomId = room.getRoomId();
        msg.roomType = roomType.getState();
        return msg;
    }
}
