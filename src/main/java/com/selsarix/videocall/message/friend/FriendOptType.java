/*
 * Friend operation codes 1 to 5: add, delete, request to add, reject, and verify; the FriendOptMsg
 * constructor copies them into optType.
 */
package com.selsarix.videocall.message.friend;

public enum FriendOptType {

    // 添加好友
    ADD(1),
    // 删除好友
    DELETE(2),
    // 请求添加
    REQUEST(3),
    // 拒绝通过
    REJECT(4),
    //验证
    VERIFY(5);

    private int mState =0;
    FriendOptType(int type){
        mState = type;
    }


    public int getState(){
        return mState;
    }
}
