/*
 * Disables the row, publishes dp "103" as the inverse of the screen flip flag, then collects that
 * dp's updates with a ScreenFlipCollector. Only an explicit false from publishing skips the
 * listening step.
 */
package com.sf.ipcamera.module.setting

import com.sf.ipcamera.module.setting.view.IpcSettingRowView
import kotlin.jvm.internal.Ref

suspend fun IpcSettingActivity.toggleScreenFlip(
    currRowView: IpcSettingRowView,
    isScreenFlipOn: Ref.BooleanRef
) {
    currRowView.isEnabled = false
    val result = isScreenFlipOn.element
    val published = publishDps("103", !result)
    if (published == false) {
        return
    }
    listenPublishDpsUpdate("103").collect(
        ScreenFlipCollector(
            currRowView,
            isScreenFlipOn
        )
    )
}
