/*
 * Holds one process-wide boolean behind static accessors; it reads false until
 * setSupportMediaVolume is called.
 */
package com.selsarix.videocall.rtc.other;

/**
 * 标记是否支持媒体音量
 */
public class AudioSupport {
    private static boolean supportMediaVolume;

    public static boolean isSupportMediaVolume() {
        return supportMediaVolume;
    }

    public static void setSupportMediaVolume(boolean mediaVolume) {
        supportMediaVolume = mediaVolume;
    }
}
