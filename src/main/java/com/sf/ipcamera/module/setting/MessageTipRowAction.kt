/*
 * Handles a tap on the message tip row by running a coroutine on the activity's lifecycle scope
 * that clears the device's DND entries and then flips the shared switch flag. The Ref.BooleanRef
 * is shared with the caller, so the value written here is what the next tap reads.
 */
package com.sf.ipcamera.module.setting

import androidx.lifecycle.lifecycleScope
import com.sf.ipcamera.module.setting.view.IpcSettingRowView
import com.sf.ipcamera.utils.Logger2
import com.sf.ipcamera.utils.ToastUtils
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class MessageTipRowAction(
    private val activity: IpcSettingActivity,
    private val switchOn: Ref.BooleanRef,
) : (IpcSettingRowView) -> Unit {
    override fun invoke(currRowView: IpcSettingRowView) {
        // Any failure in the launched block ends up here, which re-enables the row; the switch
        // flag keeps its old value.
        val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
            Logger2.d("IpcSettingActivity", "Handle message tip exception: ${throwable.message}")
            currRowView.setEnabled(true)
            ToastUtils.shortToast(activity.context, throwable.message)
        }

        activity.lifecycleScope.launch(context = exceptionHandler) {
            // Both branches first remove every existing entry, and only the else branch then adds
            // one back with addDNDByDevId before turning the flag off.
            when (switchOn.element) {
                false -> {
                    // The row stays disabled until the calls finish, so a second tap cannot start
                    // another pass midway.
                    currRowView.setEnabled(false)
                    val dndListBeforeAdding = activity.getDNDListByDevId(activity.devId!!)
                    dndListBeforeAdding.orEmpty().forEach { vo -> activity.removeDNDByTimerId(vo.id) }
                    switchOn.element = true
                    currRowView.updateRightSwitch(switchOn.element)
                    currRowView.setEnabled(true)
                }
                else -> {
                    currRowView.setEnabled(false)
                    activity.getDNDListByDevId(activity.devId!!).orEmpty().forEach { vo -> activity.removeDNDByTimerId(vo.id) }
                    activity.addDNDByDevId(activity.devId!!)
                    switchOn.element = false
                    currRowView.updateRightSwitch(switchOn.element)
                    currRowView.setEnabled(true)
                }
            }
        }
    }
}
