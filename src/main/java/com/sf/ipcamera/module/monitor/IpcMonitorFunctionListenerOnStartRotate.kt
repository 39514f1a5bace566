package com.sf.ipcamera.module.monitor

/**
 * 向IPC设备发送启动云台旋转指令。
 *
 * @param dps 旋转指令的DP值
 */
internal suspend fun IpcMonitorActivity.onStartRotate(dps: String) {
    // The DP string is published exactly as given, with no validation here.
    publishDp("119", dps)
}
