/*
 * Receives room events, most keyed by uid and some by a Member or a member list.
 * RoomStatusNotifier implements it to forward each event to another listener, on the main thread
 * for all but one event.
 */
package com.selsarix.videocall.roomcontrol.room;

import com.selsarix.videocall.roomcontrol.member.Member;

import java.util.List;

public interface RoomStatusListener {
    void onJoinSuccess();
    void onCallSuccess();
    void onUserBusy(Member member);

    void onUserJoin(int uid);

    void onUserLeave(int uid, int reason);

    void onMemberReject(Member member);

    void onUserReject(int uid);

    void onVideoChange(int uid, boolean enable);

    void onAudioChange(int uid, boolean enable);

    void onFirstRemoteVideoFrame(int uid);

    void onError(int error);

    void onAddMembers(List<Member> list);

    void onMemberTimeout(List<Member> list);

    void onHangup(int reason);

    void onCameraOpenError();

    void onReportSpeaker(List<Integer> conn);
}
