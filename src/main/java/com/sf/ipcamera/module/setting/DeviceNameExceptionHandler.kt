/*
 * Coroutine exception handler that shows an uncaught failure's message as a toast in the
 * activity's context; the message may be null.
 */
package com.sf.ipcamera.module.setting

import com.sf.ipcamera.utils.ToastUtils
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class DeviceNameExceptionHandler(
    key: CoroutineExceptionHandler.Key,
    private val activity: IpcSettingActivity
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        ToastUtils.shortToast(activity.context, exception.message)
    }
}
