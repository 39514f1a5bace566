/*
 * Motion-detection operation codes 1 to 4: start, stop, motion caught, and a support query that is
 * also sent when support changes.
 */
package com.selsarix.videocall.message.camera;

public enum  MovingFlowOptType {
    //开始
    START(1),
    //停止
    STOP(2),
    //捕捉到移动
    CATCH_MOVING(3),
    //是否支持移动侦测,查询,有变更也通知
    SUPPORT_STATUS(4);

    private int mState =0;
    MovingFlowOptType(int type){
        mState = type;
    }

    public int getState(){
        return mState;
    }
}
