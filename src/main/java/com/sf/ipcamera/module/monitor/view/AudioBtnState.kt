package com.sf.ipcamera.module.monitor.view

/**
 * 设置中
 * 对讲打开 (流程)
 * 对讲关闭 （流程）
 */
enum class AudioBtnState {
    /**
     * Transitional state between the two completed states.
     */
    Setting,
    AudioTalkOnCompleted,
    AudioTalkOffCompleted,
}
