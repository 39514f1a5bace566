package com.selsarix.tvpi.library.data.user;

import java.io.Serializable;

/**
 * The video-call (RTM) identity of the signed-in account: what the message service logs in with
 * (yxOpenId + rtmToken) and how friends see this phone (registerCode/Type, account id).
 */
public class AgoraUserInfo implements Serializable {

    public long yxAccountId;
    public String yxOpenId;
    public String yxRegisterCode;
    public String yxRegisterType;
    public String channelSize;
    public String rtmToken;
    public String extData;

    @Override
    public String toString() {
        return "AgoraUserInfo{yxAccountId=" + yxAccountId + ", yxOpenId=" + yxOpenId
                + ", yxRegisterCode=" + yxRegisterCode + ", yxRegisterType=" + yxRegisterType
                + ", channelSize=" + channelSize + ", extData=" + extData + "}";
    }
}
