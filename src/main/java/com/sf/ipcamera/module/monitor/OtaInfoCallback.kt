/*
 * Answers a suspended OTA check with a Boolean that is true when the SDK reports at least one
 * entry with upgradeStatus 1 and false otherwise, including on errors.
 */
package com.sf.ipcamera.module.monitor

import com.sf.ipcamera.utils.Logger2
import com.tuya.smart.android.device.bean.UpgradeInfoBean
import com.tuya.smart.sdk.api.IGetOtaInfoCallback
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * OTA升级信息回调实现。
 *
 * 通过协程恢复机制将异步回调结果传递给调用方，判断是否存在升级状态为1的固件。
 *
 * @property continuation 可取消的协程续延对象，用于在回调中恢复协程。
 */
class OtaInfoCallback(private val continuation: CancellableContinuation<Boolean>) :
    IGetOtaInfoCallback {
    override fun onFailure(type: String?, error: String?) {
        Logger2.d("IpcMonitorActivity", "Check ota upgrade failed $type $error")
        // A failure becomes false rather than an exception.
        continuation.resume(false)
    }

    override fun onSuccess(upgradeInfoBeanList: MutableList<UpgradeInfoBean>?) {
        Logger2.d("IpcMonitorActivity", "Check ota upgrade success $upgradeInfoBeanList")
        // A null list counts as 0 and gives false; for example, statuses [0, 1, 1] count 2 and
        // give true.
        continuation.resume((upgradeInfoBeanList?.count { it.upgradeStatus == 1 } ?: 0) >= 1)
    }
}
