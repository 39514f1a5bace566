/*
 * Converts the SDK's stop-talk outcome into a coroutine resume, so the waiting caller continues on
 * success or gets an exception carrying the error code on failure.
 */
package com.sf.ipcamera.module.monitor

import com.sf.ipcamera.utils.Logger2
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack
import kotlin.coroutines.Continuation
import kotlin.Result

/**
 * 回调类，用于处理停止音频对讲操作的结果。
 *
 * 在操作成功或失败时，通过关联的协程Continuation恢复执行，反馈操作结果。
 *
 * @param continuation 协程Continuation对象，用于传递成功或失败的结果。
 */
class StopAudioTalkCallback(private val continuation: Continuation<Unit>) :
    OperationDelegateCallBack {
    /**
     * A continuation may be resumed only once, so each SDK request needs its own callback
     * instance.
     */
    override fun onSuccess(sessionId: Int, requestId: Int, data: String) {
        Logger2.d("IpcMonitorActivity", "Stop audio talk success")
        continuation.resumeWith(Result.success(Unit))
    }

    override fun onFailure(sessionId: Int, requestId: Int, errorCode: Int) {
        Logger2.d("IpcMonitorActivity", "Stop audio talk failed:$errorCode")
        continuation.resumeWith(Result.failure(Exception(errorCode.toString())))
    }
}
