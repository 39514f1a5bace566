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
 *
 * Built without a row (key, activity), it handles uncaught failures in the private-mode init
 * coroutine by logging and showing a short toast; the message may be null.
 */
class PrivateModeExceptionHandler(
    key: CoroutineExceptionHandler.Key,
    private val currRowView: IpcSettingRowView?,
    private val activity: IpcSettingActivity,
) : CoroutineExceptionHandler, AbstractCoroutineContextElement(key = key) {

    constructor(
        key: CoroutineExceptionHandler.Key,
        activity: IpcSettingActivity
    ) : this(key, null, activity)

    override fun handleException(context: CoroutineContext, throwable: Throwable) {
        if (currRowView == null) {
            Logger2.d("IpcSettingActivity","Handle init private mode exception: ${throwable.message}")
        } else {
            Logger2.d("IpcSettingActivity", "Handle update timer status exception: ${throwable.message}")
            currRowView.setEnabled(true)
        }
        ToastUtils.shortToast(activity.context, throwable.message)
    }
}
