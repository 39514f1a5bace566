/*
 * Video call signalling message naming the room, its RoomType code, the member list, the sender
 * and an integer reason code.
 */
package com.selsarix.videocall.message.videocall;

import com.selsarix.videocall.message.BaseMessage;
import com.selsarix.videocall.roomcontrol.member.Member;

import java.util.List;

public class VideoCallMsg extends BaseMessage {
  public String roomId;
  public List<Member> memberList;
  //roomType values in RoomType
  public int roomType;
  public int reason;

  public Member sender;

  public String getName() {
    return "VideoCallMsg";
  }

}
