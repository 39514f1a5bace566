/*
 * Lets the user pick a night vision mode from a list dialog, publishes the matching code for dp
 * "108", and then collects that dp's updates to refresh the row text.
 */
package com.sf.ipcamera.module.setting

import com.sf.ipcamera.module.base.alterListDialog
import com.sf.ipcamera.module.setting.view.IpcSettingRowView
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.collect

suspend fun selectNightVision(
    activity: IpcSettingActivity,
    nightVisionMap: Map<String, String>,
    rightText: Ref.ObjectRef<String>,
    currRowView: IpcSettingRowView,
) {
    val selected = activity.context.alterListDialog(
        title = "红外夜视",
        nightVisionMap.values.toMutableList(),
        rightText.element!!,
    ) as String

    // Choosing the option already shown does nothing.
    if (rightText.element == selected) return

    currRowView.setEnabled(false)
    val mapReverseKeyValues = mapOf(
        "自动" to "0",
        "关" to "1",
        "开" to "2"
    )
    // This map turns labels into codes, so selecting "开" sends "2"; nightVisionMap goes the other
    // way, from code to label.
    val valueEnum = mapReverseKeyValues[selected]
    val isSuccess = activity.publishDps("108", dpValue = valueEnum) as Boolean
    when (isSuccess) {
        false -> return
        else -> {
            val publishFlow = activity.listenPublishDpsUpdate("108")
            // collect keeps this function suspended while the flow emits, and each emitted code is
            // looked up in nightVisionMap for the text to show.
            publishFlow.collect { value ->
                val changedValue = value as String
                rightText.element = selected
                currRowView.updateRightText(nightVisionMap[changedValue]!!)
                currRowView.setEnabled(true)
            }
        }
    }
}
