/*
 * Bridges the SDK's start-talk result into a coroutine, where success resumes with Unit and
 * failure resumes with an exception whose message is the error code as text.
 */
package com.sf.ipcamera.module.monitor

import com.sf.ipcamera.utils.Logger2
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack
import kotlin.coroutines.Continuation
import kotlin.Result

/**
 * 回调类，用于处理启动双向语音通话操作的异步结果。
 *
 * 当操作成功或失败时，通过关联的协程续体恢复执行。
 *
 * @param continuation 协程续体，用于在操作完成后返回结果。
 */
class StartAudioTalkCallback(private val continuation: Continuation<Unit>) :
    OperationDelegateCallBack {
    override fun onSuccess(sessionId: Int, requestId: Int, data: String) {
        Logger2.d("IpcMonitorActivity", "Start audio talk success")
        continuation.resumeWith(Result.success(Unit))
    }

    override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
        Logger2.d("IpcMonitorActivity", "Start audio talk failed:$errCode")
        // A caller waiting on this sees the exception thrown where it suspended; for example,
        // errCode 5 throws Exception("5").
        continuation.resumeWith(Result.failure(Exception(errCode.toString())))
    }
}
