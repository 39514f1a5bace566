/*
 * Operation codes for camera status messages; LOCK_STATUS, with code 1, is the only one.
 */
package com.selsarix.videocall.message.camera;

public enum CameraStatusOptType {

    LOCK_STATUS(1);

    private int mState =0;
    CameraStatusOptType(int type){
        mState = type;
    }

    public int getState(){
        return mState;
    }
}
