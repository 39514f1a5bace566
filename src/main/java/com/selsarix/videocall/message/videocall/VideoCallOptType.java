/*
 * Video call operation codes 0 to 7; getState turns a constant into its code and getType turns a
 * received code back into a constant.
 */
package com.selsarix.videocall.message.videocall;

public enum VideoCallOptType {

  UNKNOW(0),

  //邀请通话
  INVITE(1),
  //中途加入
  INVITE_MIDWAY(2),
  //邀请超时
  INVITE_TIMEOUT(3),
  //拒绝通话
  REJECT_CALL(4),
  //忙线中
  ON_BUSY(5),
  //挂机
  HANGUP(6),

  //无通话权限
  NO_AUTH(7);


  private int mState =0;
  VideoCallOptType(int type){
      mState = type;
  }

  /**
   * Maps codes 1 to 7 through a fixed switch, so a newly added constant also needs a case here;
   * for example, getType(6) returns HANGUP.
   */
  public static VideoCallOptType getType(int type){
      switch (type){
          case 1:
              return INVITE;
          case 2:
              return INVITE_MIDWAY;
          case 3:
              return INVITE_TIMEOUT;
          case 4:
              return REJECT_CALL;
          case 5:
              return ON_BUSY;
          case 6:
              return HANGUP;
          case 7:
              return NO_AUTH;
          // Zero, negative numbers and any code without a case give UNKNOW, so this method never
          // returns null.
          default:
              return UNKNOW;
      }
  }

  public int getState(){
    return mState;
  }


}
