/*
 * Coroutine exception handler for mute changes: it steps muteState once more with changeMuteValue,
 * redraws the mute icon from the result and shows a failure toast.
 */
package com.sf.ipcamera.module.monitor

import com.sf.ipcamera.utils.ToastUtils
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class MuteErrorHandler(
    key: CoroutineExceptionHandler.Key,
    private val activity: IpcMonitorActivity
) :
    AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // muteClick stores the stepped muteState before setMute runs, so a failure there leaves
        // the field already changed.
        activity.muteState = activity.changeMuteValue(activity.muteState)
        activity.setMuteIconState(
            activity.covertToMuteBtnState(
                activity.muteState
            )
        )
        ToastUtils.showToast(activity.context, "设置静音失败")
    }

}
