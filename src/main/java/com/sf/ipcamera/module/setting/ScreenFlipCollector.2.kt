package com.sf.ipcamera.module.setting

import com.sf.ipcamera.module.setting.view.IpcSettingRowView
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

class ScreenFlipCollector(
    private val currRowView: IpcSettingRowView,
    private val isScreenFlipOn: Ref.BooleanRef
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // A null value means the update lacked this dp. The previous state is kept, but the row is
        // still re-enabled.
        val screenFlipOn = value as Boolean?
        screenFlipOn?.let {
            isScreenFlipOn.element = it
        }
        currRowView.updateRightSwitch(isScreenFlipOn.element)
        currRowView.isEnabled = true
    }
}
