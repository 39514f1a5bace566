/*
 * Every uncaught exception in a coroutine whose context holds this element is logged and shown to
 * the user as a short toast with its message. The key must be CoroutineExceptionHandler.Key so the
 * coroutine machinery can find this handler.
 */
package com.sf.ipcamera.module.list

import com.sf.ipcamera.utils.Logger2
import com.sf.ipcamera.utils.ToastUtils
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

private const val TAG = "IpcDeviceListActivity"

class ExceptionHandler(
    key: CoroutineExceptionHandler.Key,
    private val activity: IpcDeviceListActivity
) : CoroutineExceptionHandler, AbstractCoroutineContextElement(key) {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Logger2.d(TAG, "On device item click exception: ${exception.message}")
        ToastUtils.shortToast(activity.context, exception.message)
    }


}
