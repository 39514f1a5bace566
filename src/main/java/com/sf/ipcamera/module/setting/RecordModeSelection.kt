/*
 * Shows the record-mode labels in a list dialog. If a different label is picked, it publishes that
 * label's value as dp "151" and collects that dp's updates to refresh the row.
 */
package com.sf.ipcamera.module.setting

import com.sf.ipcamera.module.base.alterListDialog
import com.sf.ipcamera.module.setting.view.IpcSettingRowView
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.collect

/** 弹出录制模式并发布dp指令 */
internal suspend fun selectRecordMode(
    activity: IpcSettingActivity,
    recodeModeMap: Map<String, String>,
    rightText: Ref.ObjectRef<String>,
    currRowView: IpcSettingRowView
) {
    val mode = activity.context.alterListDialog(
        "录制模式", ArrayList(recodeModeMap.values),
        rightText.element!!
    )
    // 点的是自己则不做处理
    if (rightText.element == mode) return
    currRowView.setEnabled(false)
    // Picked labels map to "1" or "2". Any other label gives null.
    val selectVal = mapOf("事件录像" to "1", "连续录像" to "2")[mode]
    val isSend = activity.publishDps("151", selectVal)
    if (!isSend) return
    activity.listenPublishDpsUpdate("151")
        .collect {
            rightText.element = mode
            currRowView.setEnabled(true)
            currRowView.updateRightText(recodeModeMap[it])
        }
}
