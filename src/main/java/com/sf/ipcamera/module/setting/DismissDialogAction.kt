/*
 * Dialog action that only dismisses the edit dialog, ignoring the entered text.
 */
package com.sf.ipcamera.module.setting

import com.sf.ipcamera.module.base.IpcBaseEditDialog

internal object DismissDialogAction : Function2<IpcBaseEditDialog, String, Unit> {
    override fun invoke(dialog: IpcBaseEditDialog, content: String) {
        dialog.dismiss()
    }
}
