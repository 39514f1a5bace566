package com.selsarix.videocall.message.camera;

/**
 * getState returns this fixed number, not the ordinal, so the numbers must stay as set.
 */
public enum  CameraLiftDirection {
    //camera lift up
    UP(0),
    //camera lift left
    LEFT(1),
    //camera lift down
    DONW(2),
    //camera lift right
    RIGHT(3);

    private int mState =0;
    CameraLiftDirection(int type){
        mState = type;
    }

    public int getState(){
        return mState;
    }

}
