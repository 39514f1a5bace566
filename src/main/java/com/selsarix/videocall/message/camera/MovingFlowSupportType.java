/*
 * Answer codes for a SUPPORT_STATUS query; not supported is 2 rather than 0, so a zero
 * supportStatus matches neither.
 */
package com.selsarix.videocall.message.camera;

public enum MovingFlowSupportType {
    //支持,用于返回SUPPORT_STATUS
    SUPPORT(1),
    //不支持,用于返回SUPPORT_STATUS
    NOT_SUPPORT(2);


    private int mState =0;
    MovingFlowSupportType(int type){
        mState = type;
    }

    public int getState(){
        return mState;
    }
}
