package com.wellaren.videocall.data;

/**
 * Answer of ApiService.agoraToken: the RTM login token or the RTC channel token.
 */
public class TokenInfoResp {
    public String rtmToken;
    public String rtcToken;
}
