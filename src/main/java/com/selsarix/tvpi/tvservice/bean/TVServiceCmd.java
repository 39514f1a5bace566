/*
 * Names the two commands the TV service can be asked to handle.
 */
package com.selsarix.tvpi.tvservice.bean;

public enum TVServiceCmd {
    PLAY_LIVE_CHANNEL,//直播节目播放
    IS_SUPPORT_SCREEN_SHOT//是否支持截屏
}
