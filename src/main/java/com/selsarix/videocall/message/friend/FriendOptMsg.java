/*
 * Friend-management message that carries only an operation code from FriendOptType; getName always
 * returns the label "FriendOptMsg".
 */
package com.selsarix.videocall.message.friend;

import com.selsarix.videocall.message.BaseMessage;

public class FriendOptMsg extends BaseMessage {

    private static final String TAG = "FriendOptMsg";

    public String getName(){
        return "FriendOptMsg";
    }

    public FriendOptMsg(){

    }

    public FriendOptMsg(FriendOptType type) {
        this.optType = type.getState();
    }

}
