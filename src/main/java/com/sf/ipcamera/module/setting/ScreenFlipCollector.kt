package com.sf.ipcamera.module.setting

import com.sf.ipcamera.module.setting.view.IpcSettingRowView
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

/** 画面翻转操作数据收集 */
private class ScreenFlipCollector(
    private val rowView: IpcSettingRowView,
    private val screenFlip: Ref.BooleanRef
) : FlowCollector<Boolean?> {

    /**
     * A null emission redraws the switch with the last known state and still re-enables the row.
     */
    override suspend fun emit(value: Boolean?) {
        // 有值则取该值；为空则保持现在的值
        value?.let {
            screenFlip.element = it
        }
        rowView.updateRightSwitch(screenFlip.element)
        rowView.setEnabled(true)
    }
}
