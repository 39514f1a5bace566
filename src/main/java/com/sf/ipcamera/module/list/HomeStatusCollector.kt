/*
 * Each time an OtaUpgradeNone event arrives, the activity's device list is reloaded through
 * getDeviceList.
 */
package com.sf.ipcamera.module.list

import com.sf.ipcamera.upgrade.OtaUpgradeEvent
import kotlinx.coroutines.flow.FlowCollector

internal class HomeStatusCollector(private val activity: IpcDeviceListActivity) :
    FlowCollector<OtaUpgradeEvent.OtaUpgradeNone> {
    override suspend fun emit(value: OtaUpgradeEvent.OtaUpgradeNone) {
        if (value == OtaUpgradeEvent.OtaUpgradeNone) {
            activity.getDeviceList()
        }
    }
}
