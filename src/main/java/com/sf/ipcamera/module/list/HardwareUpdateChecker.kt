/*
 * Asks an ITuyaOta handle for upgrade info and turns the callback answer into a suspended Boolean:
 * true when any listed entry has upgradeStatus 1, and false otherwise or on failure.
 */
package com.sf.ipcamera.module.list

import androidx.lifecycle.ViewModel
import com.tuya.smart.android.device.bean.UpgradeInfoBean
import com.tuya.smart.sdk.api.IGetOtaInfoCallback
import com.tuya.smart.sdk.api.ITuyaOta
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Description: 检查固件是否有升级
 */
internal class HardwareUpdateChecker : ViewModel() {

    /** 是否有固件更新 */
    private fun hasHardwareUpdate(list: List<UpgradeInfoBean>?): Boolean {
        // A null or empty reply counts as no update.
        if (list.isNullOrEmpty()) {
            return false
        }

        for (upgradeInfoBean in list) {
            if (upgradeInfoBean.upgradeStatus == 1) {
                return true
            }
        }
        return false
    }

    /**
     * Suspends until OtaInfoCallback resumes the continuation, and each callback may resume it
     * only once.
     */
    private suspend fun checkOtaUpgrade(ota: ITuyaOta): Boolean = suspendCancellableCoroutine { ctn ->
        ota.getOtaInfo(OtaInfoCallback(ctn))
    }

    /** 获取固件信息回调 */
    private inner class OtaInfoCallback(
        private val continuation: CancellableContinuation<Boolean>
    ) : IGetOtaInfoCallback {

        /**
         * The error code and message are dropped, so a failed query reads as no update instead of
         * an exception.
         */
        override fun onFailure(errorCode: String?, errorMessage: String?) {
            continuation.resume(false)
        }

        override fun onSuccess(list: List<UpgradeInfoBean>?) {
            continuation.resume(hasHardwareUpdate(list))
        }
    }
}
