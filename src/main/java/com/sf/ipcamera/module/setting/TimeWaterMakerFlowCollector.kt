/*
 * Applies each value from the dp update flow to the row: a Boolean replaces the shared flag, null
 * keeps the old one, and either way the switch is redrawn and the row enabled. A non-null
 * non-Boolean value makes the cast throw.
 */
package com.sf.ipcamera.module.setting

import com.sf.ipcamera.module.setting.view.IpcSettingRowView
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

class TimeWaterMakerFlowCollector(
    private val currRowView: IpcSettingRowView,
    private val isTimeWaterMaker: Ref.BooleanRef
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val timeWaterOn = value as Boolean?
        timeWaterOn?.let {
            isTimeWaterMaker.element = it
        }
        currRowView.updateRightSwitch(isTimeWaterMaker.element)
        currRowView.isEnabled = true
    }
}
