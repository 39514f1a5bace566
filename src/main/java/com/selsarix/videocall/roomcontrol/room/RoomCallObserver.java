/*
 * Callbacks for incoming call and monitor requests, each giving the sender and room id, and for
 * the cancellation of each.
 */
package com.selsarix.videocall.roomcontrol.room;

import com.selsarix.videocall.roomcontrol.member.Member;

public interface RoomCallObserver {
    void onCallReceive(Member from, long roomId);

    void onCallCancel();

    void onMonitorReceive(Member from, long roomId);

    void onMonitorCancel();
}
