/*
 * Call resolution setting: the two-argument constructor marks the message as DIMENSIONS, code 0,
 * and stores the width and height.
 */
package com.selsarix.videocall.message.videocall;

import com.selsarix.videocall.message.BaseMessage;

//分辨率
public class CallSettingMsg extends BaseMessage {

    public int wight;
    public int height;

    public CallSettingMsg(int wight, int height) {
        this.optType = CallSettingOptType.DIMENSIONS.getState();

        this.wight = wight;
        this.height = height;
    }

    public CallSettingMsg() {
    }

}
