/*
 * Serves as a cancellation handler of type (Throwable?) -> Unit that logs the cancel, detaches the
 * OTA listener and then destroys the OTA instance.
 */
package com.sf.ipcamera.module.monitor

import com.sf.ipcamera.utils.Logger2
import com.tuya.smart.sdk.api.ITuyaOta

/**
 * OTA升级检查流程被取消时执行的清理操作。
 *
 * 主要用于解除OTA监听器绑定并释放相关资源。
 *
 * @property ota 待清理的OTA管理器实例。
 */
class CheckOtaUpgradeCancelHandler(private val ota: ITuyaOta) :
    (Throwable?) -> Unit {
    /**
     * The cause is ignored, so the same cleanup runs for any cause, including null.
     */
    override fun invoke(cause: Throwable?) {
        Logger2.d("IpcMonitorActivity", "Check ota upgrade canceled")
        ota.setOtaListener(null)
        ota.onDestroy()
    }
}
