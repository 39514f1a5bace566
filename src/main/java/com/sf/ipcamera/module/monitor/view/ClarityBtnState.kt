package com.sf.ipcamera.module.monitor.view

/**
 * 设置中
 * 标准
 * 高清
 */
enum class ClarityBtnState {
    /**
     * Standard is set whenever the stream starts playing.
     */
    Setting,
    Standard,
    HD,
}
