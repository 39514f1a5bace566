/*
 * Subscribes to every device in the list and passes each DeviceStatus2 event to the activity's UI.
 * Because collect suspends for as long as the listenDevice flow runs, the caller should launch
 * this in its own coroutine.
 */
package com.sf.ipcamera.module.list

import com.sf.ipcamera.upgrade.DeviceStatus2
import com.sf.ipcamera.utils.Logger2
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.sdk.bean.DeviceBean
import kotlinx.coroutines.flow.FlowCollector

private const val TAG = "IpcDeviceListActivity"

internal suspend fun IpcDeviceListActivity.listenDeviceList(deviceList: List<DeviceBean>?) {
    // A null device list gives a null subscribeList, which listenDevice receives unchanged.
    val subscribeList = deviceList?.map {
        TuyaHomeSdk.newDeviceInstance(it.devId)
    }
    val flow = listenDevice(subscribeList)
    flow.collect(object : FlowCollector<DeviceStatus2> {
        override suspend fun emit(value: DeviceStatus2) {
            when (value) {
                DeviceStatus2.EmptyStatus -> {
                    Logger2.d(TAG, "Online status change")
                    // EmptyStatus shows the message tip and has no per-device update.
                    showMessageTip(true)
                }

                is DeviceStatus2.OnStatusChanged -> {
                    Logger2.d(TAG, "Online status change")
                    showItemOnlineStatusChange(value.devId, value.isOnline)
                }

                // PendingStatus is only logged.
                DeviceStatus2.PendingStatus -> {
                    Logger2.d(TAG, "Private mode change")
                }
            }
        }
    })
}
