package com.sf.ipcamera.module.monitor

import com.sf.ipcamera.utils.Logger2

/**
 * 取消注册 Wi-Fi 信号监听器的可调用操作。
 *
 * 当需要停止接收 Wi-Fi 信号强度更新时执行此操作，
 * 通过将监听器设为 null 来解绑已有的回调。
 *
 * @param activity 关联的监控 Activity，用于获取设备实例并解除信号监听。
 */
class UnregisterWifiSignalAction(private val activity: IpcMonitorActivity) :
    () -> Unit {
    override fun invoke() {
        Logger2.d("IpcDeviceListActivity", "Unregister wifi signal listener")
        // Passing null detaches the listener, and with no device nothing happens.
        activity.getDevice()?.requestWifiSignal(null)
    }
}
