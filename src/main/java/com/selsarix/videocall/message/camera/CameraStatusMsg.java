/*
 * Message reporting whether the camera is locked.
 */
package com.selsarix.videocall.message.camera;

import com.selsarix.videocall.message.BaseMessage;

public class CameraStatusMsg extends BaseMessage {

    //参照CameraLockStatus
    public int status;

    public CameraStatusMsg(){

    }

    /**
     * Sets both fields: optType is always LOCK_STATUS (1), and status takes the lock code, so LOCK
     * gives 1.
     */
    public CameraStatusMsg(CameraLockStatus status){
        optType = CameraStatusOptType.LOCK_STATUS.getState();
        this.status = status.getState();
    }
}
