package com.selsarix.videocall.rtc.other;

/**
 * Keys for the map given to joinMeeting. BaseRoom.joinChannel fills in all four.
 */
public class JoinKeys {
    /**
     * 加入通话参数 token
     */
    public static final String KEY_TOKEN = "token";
    /**
     * 加入通话参数 channel id
     */
    public static final String KEY_CHANNEL_ID = "channelId";
    /**
     * 加入通话参数 userid
     */
    public static final String KEY_USER_ID = "userId";
    /**
     * 加入通话参数 附加信息
    */
    public static final String KEY_USER_EXTRA = "userExtra";

}
