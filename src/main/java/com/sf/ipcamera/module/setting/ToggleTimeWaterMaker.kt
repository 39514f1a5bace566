/*
 * Disables the row, publishes dp "104" as the inverse of the flag, then collects its updates with
 * TimeWaterMakerFlowCollector, which writes the confirmed value back and re-enables the row. Only
 * a false publish result skips collecting.
 */
package com.sf.ipcamera.module.setting

import com.sf.ipcamera.module.setting.view.IpcSettingRowView
import kotlin.jvm.internal.Ref

suspend fun IpcSettingActivity.toggleTimeWaterMaker(
    currRowView: IpcSettingRowView,
    isTimeWaterMakerOn: Ref.BooleanRef
) {
    currRowView.isEnabled = false
    val result = isTimeWaterMakerOn.element
    val published = publishDps("104", !result)
    if (published == false) {
        return
    }
    listenPublishDpsUpdate("104").collect(
        TimeWaterMakerFlowCollector(
            currRowView,
            isTimeWaterMakerOn
        )
    )
}
