/*
 * Integer codes for how far a camera can tilt: not at all (0), up and down only (1), or on both X
 * and Y (2).
 */
package com.selsarix.videocall.message.camera;

public enum CameraLiftSupportType {
    //摄像头不支持角度调整
    CAMERATYPE_NOSUPPORT_LIFT(0),
    //摄像头支持上下角度调整
    CAMERATYPE_UP_DOWN(1),
    //摄像头支持X,Y角度调整
    CAMERATYPE_ALL_AROUND(2);

    private int mState =0;
    CameraLiftSupportType(int type){
        mState = type;
    }

    public int getState(){
        return mState;
    }
}
