/*
 * Handles the rename dialog's confirm by dismissing the dialog, then renaming the device in the
 * activity's lifecycle scope; on success it updates the stored name and row text and posts an
 * EmptyModel event.
 */
package com.sf.ipcamera.module.setting

import androidx.lifecycle.lifecycleScope
import com.sf.ipcamera.model.EmptyModel
import com.sf.ipcamera.module.base.IpcBaseEditDialog
import com.sf.ipcamera.module.setting.view.IpcSettingRowView
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

internal class DeviceNameConfirmAction(
    private val activity: IpcSettingActivity,
    private val currRowView: IpcSettingRowView
) : Function2<IpcBaseEditDialog, String, Unit> {
    override fun invoke(dialog: IpcBaseEditDialog, content: String) {
        dialog.dismiss()
        activity.lifecycleScope.launch(DeviceNameExceptionHandler(CoroutineExceptionHandler.Key, activity)) {
            activity.apply {
                // An unchanged name skips the rename call and all updates.
                if (devName == content) return@launch
                // If this throws, the lines below are skipped, so name, row and event stay as
                // before, and the handler shows the message as a toast.
                renameDevice(content)
                devName = content
                currRowView.updateRightText(devName!!)
                EventBus.getDefault().post(EmptyModel())
            }
        }
    }
}
