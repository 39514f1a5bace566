package com.sf.ipcamera.module.monitor

import com.sf.ipcamera.utils.ToastUtils
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class AudioTalkErrorHandler(
    key: CoroutineExceptionHandler.Key,
    private val activity: IpcMonitorActivity
) :
    AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {
    /**
     * Any failure in an audio talk coroutine only shows a toast; the audio icon keeps whatever
     * state was last set.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        ToastUtils.showToast(activity.context, "语音通话操作失败")
    }

}
