/*
 * Room kinds as integer codes: 0 for a video call, 1 for monitoring.
 */
package com.selsarix.videocall.message.videocall;

public enum RoomType {

  //视频电话
  VIDEOCALL(0),
  //视频看护
  MONITOR(1);

  private int mState =0;
  RoomType(int type){
      mState = type;
  }

  public int getState(){
      return mState;
  }
}
