/*
 * Stops rotation by publishing true to DP "116" through publishDp.
 */
package com.sf.ipcamera.module.monitor

/**
 * 停止IPC设备的云台旋转动作。
 */
internal suspend fun IpcMonitorActivity.onStopRotate() {
    publishDp("116", true)
}
