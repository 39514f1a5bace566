/*
 * Three orientation choices, defined as plain constants with no attached data.
 */
package com.selsarix.videocall.rtc.other;

public enum OrientationMode {
    /**
     * 跟随系统
     */
    ADAPTIVE,
    /**
     * 横屏模式
     */
    LANDSCAPE,
    /**
     * 竖屏模式
     */
    PORTRAIT,
}
