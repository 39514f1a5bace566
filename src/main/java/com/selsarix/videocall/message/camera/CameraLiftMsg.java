/*
 * Carries a camera lift request or report: optType holds a CameraLiftOptType code, supportLiftType
 * a CameraLiftSupportType code, and liftDirection a CameraLiftDirection code.
 */
package com.selsarix.videocall.message.camera;

import com.selsarix.videocall.message.BaseMessage;

public class CameraLiftMsg extends BaseMessage{

    //参照 CameraLiftSupportType
    public int supportLiftType;

    //参照 CameraLiftDirection，
    // 请求角度时无需填写该字段
    public int liftDirection;

    public String getName(){
        return "CameraLiftMsg";
    }

    public CameraLiftMsg(){

    }

    public CameraLiftMsg(CameraLiftOptType type) {
        optType = type.getState();
    }
}
