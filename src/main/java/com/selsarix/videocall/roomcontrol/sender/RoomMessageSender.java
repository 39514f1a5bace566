/*
 * Outgoing room signals. Each send method takes the members to address, except
 * sendVideoDimensions, which carries only a width and height.
 */
package com.selsarix.videocall.roomcontrol.sender;

import com.selsarix.videocall.roomcontrol.member.Member;

import java.util.List;

public interface RoomMessageSender {
    void sendInvite(List<Member> list);
    void sendMidWayInvite(List<Member> list);
    void sendReject(List<Member> list);
    void sendBusy(List<Member> list);
    void sendHangup(int reson,List<Member> list);
    void sendTimeout(List<Member> list);
    void sendVideoDimensions(int width, int height);
}
