/*
 * Integer operation codes for camera lift messages, numbered 1 to 4; getState gives the value the
 * CameraLiftMsg constructor stores in optType.
 */
package com.selsarix.videocall.message.camera;

public enum CameraLiftOptType {
    //询问
    GET_STATUS(1),
    //返回
    RETURN_STATUS(2),
    //操作
    START_LIFT(3),
    //已到极限
    REACH_LIMIT(4);

    private int mState =0;
    CameraLiftOptType(int type){
        mState = type;
    }

    public int getState(){
        return mState;
    }
}
