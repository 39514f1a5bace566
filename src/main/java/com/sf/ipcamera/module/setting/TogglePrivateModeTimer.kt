/*
 * Flips the private mode timer switch: it reports the new state to the activity, stores it in the
 * shared ref, shows or hides the time row to match, and resets private mode with the stored open
 * and close times.
 */
package com.sf.ipcamera.module.setting

import android.view.View
import com.sf.ipcamera.module.setting.view.IpcSettingRowView
import kotlin.jvm.internal.Ref

suspend fun togglePrivateModeTimer(
    currRowView: IpcSettingRowView,
    activity: IpcSettingActivity,
    isTimerSwitchOpen: Ref.BooleanRef,
    timerOpenTime: Ref.ObjectRef<String>,
    timerCloseTime: Ref.ObjectRef<String>,
) {
    currRowView.setEnabled(false)
    // The negated value is sent before the ref flips, so this call and the later ones all use the
    // new state.
    activity.updatePrivateModeTimerStatus(!isTimerSwitchOpen.element)
    isTimerSwitchOpen.element = !isTimerSwitchOpen.element

    activity.rowPrivateModeTime.visibility =
        when (isTimerSwitchOpen.element) {
            true -> View.VISIBLE
            false -> View.GONE
        }

    activity.resetPrivateMode(isTimerSwitchOpen.element, timerOpenTime.element, timerCloseTime.element)
    currRowView.updateRightSwitch(isTimerSwitchOpen.element)
    currRowView.setEnabled(true)
}
