/*
 * Takes a picked start and end time, stores them as hour:minute strings in Ref holders shared with
 * the caller, and then rebuilds the private-mode timers on the activity's lifecycle scope. The new
 * strings are written before the coroutine starts, so the caller sees them even if the timer
 * update later fails. The row is disabled while the update runs. Any exception is logged and
 * toasted, and the row is re-enabled.
 */
package com.sf.ipcamera.module.setting

import androidx.lifecycle.lifecycleScope
import com.sf.ipcamera.module.setting.view.IpcSettingRowView
import com.sf.ipcamera.utils.Logger2
import com.sf.ipcamera.utils.TimeFormat
import com.sf.ipcamera.utils.ToastUtils
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** 隐私模式定时变动监听器 */
internal class PrivateModeTimeListener(
    private val timerOpenTime: Ref.ObjectRef<String>,
    private val timerCloseTime: Ref.ObjectRef<String>,
    private val activity: IpcSettingActivity,
    private val rowView: IpcSettingRowView,
    private val isTimerSwitchOpen: Ref.BooleanRef
) : Function4<Int, Int, Int, Int, Unit> {

    override fun invoke(
        startHour: Int, startMinute: Int,
        endHour: Int, endMinute: Int
    ) {
        // Each part goes through TimeFormat.getToFormatTime, and the parts are joined with a
        // colon.
        timerOpenTime.element = TimeFormat.getToFormatTime(startHour) + ":" + TimeFormat.getToFormatTime(startMinute)
        timerCloseTime.element = TimeFormat.getToFormatTime(endHour) + ":" + TimeFormat.getToFormatTime(endMinute)
        // This handler re-enables the row because an exception skips the final setEnabled(true) in
        // the body.
        activity.lifecycleScope.launch(CoroutineExceptionHandler { _, c ->
            Logger2.d("IpcSettingActivity", "Handle update timer exception: " + c.message)
            rowView.setEnabled(true)
            ToastUtils.shortToast(activity.context, c.message)
        }) {
            rowView.setEnabled(false)
            // The old timers are cleared first, then the open timer is added, and the close timer
            // is added one second later.
            activity.deleteAllPrivateModeTimer()
            activity.addPrivateModeOnTimer(timerOpenTime.element, isTimerSwitchOpen.element)
            delay(1000L)
            activity.addPrivateModeOffTimer(timerCloseTime.element, isTimerSwitchOpen.element)
            activity.resetPrivateMode(isTimerSwitchOpen.element, timerOpenTime.element, timerCloseTime.element)
            // The row shows the open time and the close time joined by a dash.
            rowView.updateRightText(timerOpenTime.element + "-" + timerCloseTime.element)
            rowView.setEnabled(true)
        }
    }
}
