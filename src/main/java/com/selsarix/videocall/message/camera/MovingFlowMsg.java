/*
 * Motion-detection message whose optType holds a MovingFlowOptType code; supportStatus only has
 * meaning for SUPPORT_STATUS.
 */
package com.selsarix.videocall.message.camera;

import com.selsarix.videocall.message.BaseMessage;

public class MovingFlowMsg extends BaseMessage{

    //only MovingFlowOptType.SUPPORT_STATUS support
    public int supportStatus;

    public String getName(){
        return "MovingFlowMsg";
    }

    public MovingFlowMsg() {

    }
    public MovingFlowMsg(MovingFlowOptType type) {
        optType = type.getState();
    }

    /**
     * Builds a support answer: optType is fixed to SUPPORT_STATUS (4) and supportStatus gets 1 or
     * 2 from the support type.
     */
    public MovingFlowMsg(MovingFlowSupportType type){
        optType = MovingFlowOptType.SUPPORT_STATUS.getState();
        supportStatus = type.getState();
    }


}
