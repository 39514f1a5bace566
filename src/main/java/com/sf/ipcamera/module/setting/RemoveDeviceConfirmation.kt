/*
 * Shows a confirm dialog for removing the device. Then it removes the device, posts a CodeBean on
 * the default EventBus and finishes the activity.
 */
package com.sf.ipcamera.module.setting

import com.sf.ipcamera.model.CodeBean
import com.sf.ipcamera.module.base.alterBaseDialog
import org.greenrobot.eventbus.EventBus

/** 删除设备提示并删除设备 */
internal suspend fun confirmRemoveDevice(activity: IpcSettingActivity) {
    val isConfirm = activity.context.alterBaseDialog("确定删除设备吗？",
        "删除设备后，设备将从列表中移除", "取消", "删除")
    if (isConfirm) return
    activity.removeDevice()
    EventBus.getDefault().post(CodeBean())
    activity.finish()
}
