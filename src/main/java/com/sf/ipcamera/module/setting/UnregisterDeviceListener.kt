/*
 * A no-argument callable that logs and then removes the device listener; with a null device only
 * the log line runs.
 */
package com.sf.ipcamera.module.setting

import com.sf.ipcamera.utils.Logger2
import com.tuya.smart.sdk.api.ITuyaDevice

class UnregisterDeviceListener(
    private val iTuyaDevice: ITuyaDevice?
) : Function0<Unit> {
    override fun invoke() {
        Logger2.d("IpcSettingActivity", "Unregister device$iTuyaDevice listener")
        iTuyaDevice?.unRegisterDevListener()
    }
}
