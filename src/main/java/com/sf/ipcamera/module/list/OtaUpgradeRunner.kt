/*
 * Turns the callback-based Tuya OTA listener into a producer. Each listener callback becomes an
 * OtaUpgradeResult sent with trySend, and the function then suspends in awaitClose until the
 * channel closes or is cancelled. The listener is registered before startOta so that early
 * callbacks are not missed. After this runs, the producer owns the OTA instance and destroys it on
 * close.
 */
package com.sf.ipcamera.module.list

import com.sf.ipcamera.upgrade.OtaUpgradeFailed
import com.sf.ipcamera.upgrade.OtaUpgradeIdle
import com.sf.ipcamera.upgrade.OtaUpgradeProgress
import com.sf.ipcamera.upgrade.OtaUpgradeResult
import com.sf.ipcamera.utils.Logger2
import com.tuya.smart.sdk.api.IOtaListener
import com.tuya.smart.sdk.api.ITuyaOta
import com.tuya.smart.sdk.bean.OTAErrorMessageBean
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

private const val TAG = "IpcDeviceListActivity"

internal suspend fun ProducerScope<OtaUpgradeResult>.runOtaUpgrade(ota: ITuyaOta) {
    ota.setOtaListener(object : IOtaListener {
        override fun onFailure(upgradeState: Int, upgradeType: String?, errorMsg: String?) {
                Logger2.d(TAG, "Ota upgrade failed $upgradeType ${errorMsg}")
                // The listener callbacks are not suspend functions, so trySend is used; it does
                // not wait and returns a failure result instead of blocking.
                trySend(OtaUpgradeFailed(upgradeType + errorMsg))
        }

        override fun onFailureWithText(
            upgradeState: Int,
            upgradeType: String?,
            otaErrorMessageBean: OTAErrorMessageBean?
        ) {
            Logger2.d(TAG, "Ota upgrade failed $upgradeType ${otaErrorMessageBean}")
            trySend(OtaUpgradeFailed(upgradeType + otaErrorMessageBean?.title))
        }

        override fun onProgress(upgradeType: Int, downloadProgress: Int) {
            Logger2.d(TAG, "Ota upgrade progress ${downloadProgress}")
            trySend(OtaUpgradeProgress(downloadProgress))
        }

        override fun onStatusChanged(upgradeType: Int, status: Int) {
            // Status changes are only logged and emit nothing.
            Logger2.d(TAG, "Ota upgrade ota status change ${upgradeType}")
        }

        override fun onSuccess(upgradeType: Int) {
            Logger2.d(TAG, "Ota upgrade success")
            // Success sends OtaUpgradeIdle but does not close the channel, so collection continues
            // until the consumer cancels.
            trySend(OtaUpgradeIdle)
        }

        override fun onTimeout(upgradeType: Int) {
            Logger2.d(TAG, "Ota upgrade timeout")
            trySend(OtaUpgradeFailed("超时"))
        }
    })
    ota.startOta()

    awaitClose {
        Logger2.d(TAG, "Destroy ota instance")
        // The listener is cleared before destroying the instance, so no callback reaches this
        // producer after it closes.
        ota.setOtaListener(null)
        ota.onDestroy()
    }
}
