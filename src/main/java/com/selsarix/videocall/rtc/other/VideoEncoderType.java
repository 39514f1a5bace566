/*
 * Three encoder strategy constants, each described by its own comment.
 */
package com.selsarix.videocall.rtc.other;

public enum VideoEncoderType {
    /**
     * 清晰度优先
     */
    QUALITY,
    /**
     * 流畅度优先
     */
    FRAMERATE,
    /**
     * 平衡策略
     */
    BALANCE
}
