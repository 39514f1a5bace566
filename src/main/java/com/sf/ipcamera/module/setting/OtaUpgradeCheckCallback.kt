/*
 * Resumes an OTA check coroutine with a Boolean and never with an exception: failures give false,
 * and success gives whether any upgrade entry has status 1.
 */
package com.sf.ipcamera.module.setting

import com.sf.ipcamera.utils.Logger2
import com.tuya.smart.android.device.bean.UpgradeInfoBean
import com.tuya.smart.sdk.api.IGetOtaInfoCallback
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class OtaUpgradeCheckCallback(
    private val continuation: CancellableContinuation<Boolean>
) : IGetOtaInfoCallback {
    override fun onFailure(code: String?, error: String?) {
        Logger2.d("IpcSettingActivity", "Check ota upgrade failed $code $error")
        continuation.resume(false)
    }

    override fun onSuccess(upgradeInfos: MutableList<UpgradeInfoBean>?) {
        Logger2.d("IpcSettingActivity", "Check ota upgrade success $upgradeInfos")
        // A null or empty list gives false; statuses [0, 1, 2] give count 1, so true.
        val result = upgradeInfos?.count { it.upgradeStatus == 1 }?.let { it >= 1 } ?: false
        continuation.resume(result)
    }
}
