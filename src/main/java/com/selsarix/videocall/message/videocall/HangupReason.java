/*
 * Reasons a call ended, coded 0 to 6 from manual hangup through timeout and read with getIntValue.
 */
package com.selsarix.videocall.message.videocall;

public enum HangupReason {
  MANUAL(0), NOCAMEMRA(1), CAMERA_OPENE_FAIL(2), CAMERA_LOCK(3), JOIN_ROOM_FAIL(4), NORMAL(5), TIMEOUT(6);

  private int mIntValue = 0;

  HangupReason(int intValue) {
    mIntValue = intValue;
  }

  public int getIntValue() {
    return mIntValue;
  }
}
