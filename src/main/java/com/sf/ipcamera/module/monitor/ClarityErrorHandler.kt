/*
 * Coroutine exception handler for clarity changes: it steps the clarity value once more with
 * changeClarityValue, redraws the icon from the result and shows a failure toast.
 */
package com.sf.ipcamera.module.monitor

import com.sf.ipcamera.utils.ToastUtils
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class ClarityErrorHandler(
    key: CoroutineExceptionHandler.Key,
    private val activity: IpcMonitorActivity
) :
    AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Only the field and the icon change here; setVideoClarity and saveClarity are not called.
        activity.clarity = activity.changeClarityValue(activity.clarity)
        activity.setClarityIconState(activity.covertToClarityBtnState(activity.clarity))
        ToastUtils.showToast(activity.context, "设置清晰度失败")
    }

}
