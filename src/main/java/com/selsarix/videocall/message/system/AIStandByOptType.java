/*
 * Standby switch codes, OPEN as 1 and CLOSE as 2, used as AIStandByMsg operation codes.
 */
package com.selsarix.videocall.message.system;

public enum AIStandByOptType {

    OPEN(1),
    CLOSE(2);

    private int mState =0;
    AIStandByOptType(int mState){
        this.mState = mState;
    }

    public int getState(){
        return mState;
    }
}
