package com.sf.ipcamera.module.setting

import com.sf.ipcamera.module.setting.view.IpcSettingRowView
import com.sf.ipcamera.utils.Logger2
import com.sf.ipcamera.utils.ToastUtils
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Re-enables the row and shows the exception's own message; key must be
 * CoroutineExceptionHandler.Key so the coroutine context finds this as its handler.
 */
class PrivateModeExceptionHandler(
    key: CoroutineExceptionHandler.Key,
    private val currRowView: IpcSettingRowView,
    private val activity: IpcSettingActivity,
) : CoroutineExceptionHandler, AbstractCoroutineContextElement(key = key) {
    override fun handleException(context: CoroutineContext, throwable: Throwable) {
        Logger2.d("IpcSettingActivity", "Handle update timer status exception: ${throwable.message}")
        currRowView.setEnabled(true)
        ToastUtils.shortToast(activity.context, throwable.message)
    }
}
