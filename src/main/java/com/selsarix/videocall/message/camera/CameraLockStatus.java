/*
 * Camera lock states as integer codes, 0 for unlocked and 1 for locked, sent in
 * CameraStatusMsg.status.
 */
package com.selsarix.videocall.message.camera;

public enum CameraLockStatus {

    UN_LOCK(0),
    LOCK(1);

    private int mState =0;
    CameraLockStatus(int type){
        mState = type;
    }

    public int getState(){
        return mState;
    }
}
