package com.sf.ipcamera.module.monitor

import com.sf.ipcamera.module.monitor.view.AudioBtnState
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
     * A failure in an audio talk coroutine shows a toast and redraws the audio icon from whether
     * the talk is on (isInitialized), leaving the in-progress state.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        activity.setAudioIconState(
            if (activity.isInitialized) AudioBtnState.AudioTalkOnCompleted
            else AudioBtnState.AudioTalkOffCompleted
        )
        ToastUtils.showToast(activity.context, "语音通话操作失败")
    }

}
