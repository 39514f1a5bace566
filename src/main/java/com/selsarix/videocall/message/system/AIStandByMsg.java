/*
 * Message that turns AI standby on or off; the constructor copies the AIStandByOptType code, 1 or
 * 2, into optType.
 */
package com.selsarix.videocall.message.system;

import com.selsarix.videocall.message.BaseMessage;

public class AIStandByMsg extends BaseMessage {

    public AIStandByMsg() {

    }

    public AIStandByMsg(AIStandByOptType optType) {
        this.optType = optType.getState();
    }

    @Override
    public String getName() {
        return "AIStandByMsg";
    }
}
