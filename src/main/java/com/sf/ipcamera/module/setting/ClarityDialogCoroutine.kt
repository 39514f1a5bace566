/*
 * Lets the user pick a clarity label from a list dialog; a changed choice updates the shared text
 * box, the row's right text and the device's saved clarity.
 */
package com.sf.ipcamera.module.setting

import com.sf.ipcamera.module.base.alterListDialog
import com.sf.ipcamera.module.setting.view.IpcSettingRowView
import kotlin.jvm.internal.Ref

internal class ClarityDialogCoroutine(
    private val activity: IpcSettingActivity,
    private val clarityText: Ref.ObjectRef<String>,
    private val currRowView: IpcSettingRowView
) {
    suspend fun invokeDialog() {
        val optionList = mutableListOf("高清", "标清")
        val result = activity.context.alterListDialog(
            "清晰度",
            optionList,
            clarityText.element
        ).trim()
        // Picking the current label again does nothing; the trimmed result is compared, so
        // surrounding spaces do not count as a change.
        if (result != clarityText.element) {
            clarityText.element = result
            currRowView.updateRightText(clarityText.element)
            // Only "标清" maps to 2; every other result, including "高清", maps to 4.
            activity.saveClarity(activity.devId, if (result == "标清") 2 else 4)
        }
    }
}
