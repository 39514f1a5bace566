/*
 * When invoked, whatever the cause, it logs the cancellation, detaches the OTA listener and then
 * destroys the ITuyaOta object.
 */
package com.sf.ipcamera.module.setting

import com.sf.ipcamera.utils.Logger2
import com.tuya.smart.sdk.api.ITuyaOta

internal class CheckOtaCancelHandler(
    private val ota: ITuyaOta
) : Function1<Throwable?, Unit> {
    override fun invoke(cause: Throwable?) {
        Logger2.d("IpcSettingActivity","Check ota upgrade canceled")
        ota.setOtaListener(null)
        ota.onDestroy()
    }
}
