/*
 * Defines what one call room offers: member bookkeeping, inviting, joining, accepting or
 * rejecting, hanging up, and reacting to timeouts and joins. Outgoing signalling goes through the
 * RoomMessageSender set on it, and getState reports its RoomState.
 */
package com.selsarix.videocall.roomcontrol.room;

import com.selsarix.videocall.roomcontrol.sender.RoomMessageSender;
import com.selsarix.videocall.roomcontrol.member.Member;

import java.util.List;

/**
 *  房间 模板类
 *  用于控制 多人 用户视频通话
 */
public interface Room {
    /**
     * 获取房间id
     */
    String getRoomId();

    /**
     * 获取房间成员列表
     */
    List<Member> getRoomMember();

    /**
     * 获取房间成员
     */
    Member getMember(int uid);

    /**
     * 当前房间的自己成员
     */
    Member getMe();

    /**
     * 添加成员
     */
    void addMember(Member member);
    void addMembers(List<Member> members);
    void removeMember(Member member);

    RoomState getState();

    /**
     * The sender set here builds its messages from this room's getMe, getRoomId and getRoomMember.
     */
    void setRoomMessageSender(RoomMessageSender roomMessageSender);

    /**
     * 获取邀请人
     */
    Member getInviter();

    List<Member> getJoinedMember();

    void destroy();

    /**
     * 邀请成员
     */
    void invite(List<Member> list);

    /**
     * 中途邀请
     */
    void inviteMidway(List<Member> list);

    /**
     * 加入房间
     */
    void join(String openId);

    /**
     * 接受通话
     */
    void accept(String openId);

    /**
     * 拒绝通话
     */
    void rejectOnBusy();

    void rejectOnActive();

    /**
     * 设置视频尺寸
     */
    void setVideoDimensions(int width, int height);

    /**
     * 挂断通话
     */
    void hangup(int reason);

    /**
     * 成员超时
     */
    void onMemberTimeOut(List<Member> list);

    void onMemberJoin(int uid);
    void onJoinSuccess();

}
