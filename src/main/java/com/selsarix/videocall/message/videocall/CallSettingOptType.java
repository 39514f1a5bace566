/*
 * Call setting operation codes; DIMENSIONS, with code 0, is the only one and stands for
 * resolution.
 */
package com.selsarix.videocall.message.videocall;

public enum CallSettingOptType {


    //分辨率
    DIMENSIONS(0);

    ;


    private int mState;
    CallSettingOptType(int state){
        mState = state;
    }

    public int getState(){
        return mState;
    }

}
