/*
 * Resumes a coroutine with the dnd entries that apply to one device: errors resume with an
 * exception, and a successful list is filtered down to entries whose devIds contain devId.
 */
package com.sf.ipcamera.module.setting

import com.sf.ipcamera.utils.Logger2
import com.tuya.smart.sdk.api.ITuyaDataCallback
import com.tuya.smart.sdk.bean.message.DeviceAlarmNotDisturbVO
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class DndListCallback(
    private val devId: String,
    private val continuation: Continuation<List<DeviceAlarmNotDisturbVO>>
) : ITuyaDataCallback<ArrayList<DeviceAlarmNotDisturbVO>> {
    override fun onError(code: String?, error: String?) {
        Logger2.d("IpcSettingActivity", "Get dnd list error $code $error")
        continuation.resumeWithException(Exception("$code$error"))
    }

    override fun onSuccess(dndList: ArrayList<DeviceAlarmNotDisturbVO>) {
        Logger2.d("IpcSettingActivity", "Get dnd list success $dndList")
        // Order is kept; e.g. devIds [A,B], [C], [A] with devId A keep the first and third, and an
        // empty input gives an empty list.
        val newList = ArrayList<DeviceAlarmNotDisturbVO>()
        for (deviceAlarmNotDisturbVO in dndList) {
            if (deviceAlarmNotDisturbVO.devIds.contains(devId)) {
                newList.add(deviceAlarmNotDisturbVO)
            }
        }
        continuation.resume(newList)
    }

}
