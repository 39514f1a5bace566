package com.sf.ipcamera.module.monitor.view

/**
 * Setting marks a mute state that was set actively rather than reported.
 */
enum class MuteBtnState {
    /*主动设置*/
    Setting,
    /*静音*/
    Muted,
    /*非静音*/
    UnMuted
}
