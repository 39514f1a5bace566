/*
 * Forwards Wi-Fi signal values from the SDK listener into a channel for a coroutine consumer,
 * while errors are only logged and send nothing.
 */
package com.sf.ipcamera.module.monitor

import com.sf.ipcamera.utils.Logger2
import com.tuya.smart.sdk.api.WifiSignalListener
import kotlinx.coroutines.channels.SendChannel

/**
 * WifiSignalListener实现，用于监听Wi-Fi信号强度的变化。
 *
 * 当成功获取到Wi-Fi信号值时，该回调会通过通道将结果传出。
 *
 * @property channel 用于发送检测到的Wi-Fi信号值的通道。
 */
class WifiSignalCallback(private val channel: SendChannel<String?>) :
    WifiSignalListener {
    override fun onError(errorCode: String?, errorMessage: String?) {
        Logger2.d("IpcMonitorActivity", "Request wifi signal failed: $errorCode $errorMessage")
    }

    override fun onSignalValueFind(value: String?) {
        // trySend does not suspend, so if the channel is full or closed the value is dropped and
        // the failed result is ignored.
        channel.trySend(value)
    }
}
