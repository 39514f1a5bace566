/*
 * A concrete room whose only added behaviour is the mid-call invite; the constructors and accept
 * delegate to BaseRoom, and destroy is empty.
 */
package com.selsarix.videocall.roomcontrol.room.base;

import com.selsarix.videocall.roomcontrol.member.Member;

import java.util.List;

public class OutboundRoom extends BaseRoom {

    public OutboundRoom(String roomId, Member me) {
        super(roomId, me);
    }

    public OutboundRoom(String roomId, Member me, List<Member> members) {
        super(roomId, me, members);
    }

    public OutboundRoom(String roomId, Member me, Member inviter, List<Member> members) {
        super(roomId, me, inviter, members);
    }

    @Override
    public void accept(String token) {
        super.accept(token);
    }

    @Override
    public void destroy() {

    }

    @Override
    public void inviteMidway(List<Member> members) {
        // Unlike invite, the message goes out at once instead of waiting for onJoinSuccess, so the
        // sender must already be set.
        addMembers(members);
        roomMessageSender.sendMidWayInvite(members);
    }
}
