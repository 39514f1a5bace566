/*
 * A concrete room that adds no behaviour to BaseRoom: accept only delegates, and destroy and
 * inviteMidway are empty, so mid-call invites do nothing here.
 */
package com.selsarix.videocall.roomcontrol.room.base;

import com.selsarix.videocall.roomcontrol.member.Member;

import java.util.List;

public class InboundRoom extends BaseRoom {

    public InboundRoom(String roomId, Member me) {
        super(roomId, me);
    }

    public InboundRoom(String roomId, Member me, List<Member> members) {
        super(roomId, me, members);
    }

    public InboundRoom(String roomId, Member me, Member inviter, List<Member> members) {
        super(roomId, me, inviter, members);
    }

    /**
     * Delegates unchanged: the state becomes JOINED and the channel join starts.
     */
    @Override
    public void accept(String token) {
        super.accept(token);
    }

    @Override
    public void destroy() {

    }

    @Override
    public void inviteMidway(List<Member> members) {

    }
}
