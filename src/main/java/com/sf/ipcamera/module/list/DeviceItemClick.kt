/*
 * Handles a tap on a device row by first asking the Tuya OTA instance for the device's upgrade
 * state, then picking one of three paths. If an upgrade is already running, it follows that
 * upgrade; if none is needed, it opens the monitor screen; otherwise it asks the user whether to
 * upgrade. The OTA instance created here is either passed to startOtaUpgrade or released with
 * onDestroy before the function returns.
 */
package com.sf.ipcamera.module.list

import com.sf.ipcamera.module.base.alterBaseDialog
import com.sf.ipcamera.module.monitor.IpcMonitorActivity
import com.sf.ipcamera.upgrade.DeviceWrapperBean
import com.sf.ipcamera.upgrade.OtaUpgradeProgress
import com.sf.ipcamera.upgrade.OtaUpgradeResult
import com.sf.ipcamera.utils.Logger2
import com.sf.ipcamera.utils.ToastUtils
import com.tuya.smart.home.sdk.TuyaHomeSdk
import kotlinx.coroutines.flow.FlowCollector

private const val TAG = "IpcDeviceListActivity"

internal suspend fun IpcDeviceListActivity.handleDeviceItemClick(
    deviceWrapperBean: DeviceWrapperBean, position: Int
) {
    val ota = TuyaHomeSdk.newOTAInstance(deviceWrapperBean.deviceBean.devId)
    // The three flags are checked in a fixed order: isUpgrading, then isNeedUpgrade, then
    // isForceUpgrade after the dialog.
    val otaUpgradeBean = checkOtaUpgrade(ota)

    if (otaUpgradeBean.isUpgrading) {
        ToastUtils.shortToast(context, "智慧眼正在升级")
        showOtaUpgradeState(
            OtaUpgradeProgress(100),
            deviceWrapperBean,
            position
        )
        val flow = startOtaUpgrade(ota)
        // collect suspends until the upgrade flow ends, and each result updates the same row
        // position.
        flow.collect(object : FlowCollector<OtaUpgradeResult> {
            override suspend fun emit(value: OtaUpgradeResult) {
                showOtaUpgradeState(value, deviceWrapperBean, position)
            }
        })
        return
    }
    if (!otaUpgradeBean.isNeedUpgrade) {
        // This path never starts an upgrade, so the OTA instance is released here.
        ota.onDestroy()
        IpcMonitorActivity.start(
            context, deviceWrapperBean.deviceBean.devId, deviceWrapperBean.deviceBean.name
        )
        return
    }

    // true when the user chose to upgrade now
    val confirm = alterBaseDialog(
        "升级提醒", "摄像头需要升级，否则无法使用", "升级", "暂不升级"
    )
    if (confirm) {
        // The row shows 0 before the SDK reports its first progress value.
        showOtaUpgradeState(
            OtaUpgradeProgress(0),
            deviceWrapperBean,
            position
        )
        val flow = startOtaUpgrade(ota)
        flow.collect(object : FlowCollector<OtaUpgradeResult> {
            override suspend fun emit(value: OtaUpgradeResult) {
                showOtaUpgradeState(value, deviceWrapperBean, position)
            }
        })
        return
    }
    // Once the user declines, the OTA instance is no longer needed.
    ota.onDestroy()
    // Only a non-forced upgrade lets the user continue to the monitor screen; a forced one keeps
    // them on the list.
    if (!otaUpgradeBean.isForceUpgrade) {
        IpcMonitorActivity.start(
            context, deviceWrapperBean.deviceBean.devId, deviceWrapperBean.deviceBean.name
        )
        return
    }
    Logger2.d(TAG, "Not force upgrade now")
}
