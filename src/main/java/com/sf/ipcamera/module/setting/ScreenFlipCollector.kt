package com.sf.ipcamera.module.setting

import com.sf.ipcamera.module.setting.view.IpcSettingRowView
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

/** 画面翻转操作数据收集 */
class ScreenFlipCollector(
    private val currRowView: IpcSettingRowView,
    private val isScreenFlipOn: Ref.BooleanRef
) : FlowCollector<Any?> {

    /**
     * A null emission redraws the switch with the last known state and still re-enables the row.
     */
    override suspend fun emit(value: Any?) {
        // A null value means the update lacked this dp. The previous state is kept, but the row is
        // still re-enabled.
        // 有值则取该值；为空则保持现在的值
        val screenFlipOn = value as Boolean?
        screenFlipOn?.let {
            isScreenFlipOn.element = it
        }
        currRowView.updateRightSwitch(isScreenFlipOn.element)
        currRowView.isEnabled = true
    }
}
