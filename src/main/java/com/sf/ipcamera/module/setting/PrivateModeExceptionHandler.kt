package com.sf.ipcamera.module.setting

import com.sf.ipcamera.utils.Logger2
import com.sf.ipcamera.utils.ToastUtils
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * Handles uncaught failures in the private-mode coroutine by logging and showing a short toast;
 * the message may be null.
 */
class PrivateModeExceptionHandler(
    key: CoroutineExceptionHandler.Key,
    private val activity: IpcSettingActivity
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Logger2.d("IpcSettingActivity","Handle init private mode exception: ${exception.message}")
        ToastUtils.shortToast(activity.context, exception.message)
    }
}
