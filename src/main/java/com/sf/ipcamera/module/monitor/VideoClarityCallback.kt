/*
 * Lets a suspended clarity change wait for the SDK, where success logs the returned data and
 * resumes with Unit, and failure resumes with an exception holding the error code.
 */
package com.sf.ipcamera.module.monitor

import com.sf.ipcamera.utils.Logger2
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack
import kotlin.coroutines.Continuation
import kotlin.Result

/**
 * 处理视频清晰度切换操作的回调类。
 *
 * @property continuation 用于在异步操作完成后恢复协程执行的延续对象。
 */
class VideoClarityCallback(private val continuation: Continuation<Unit>) :
    OperationDelegateCallBack {
    override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
        Logger2.d("IpcMonitorActivity", "Set video clarity success:$data")
        continuation.resumeWith(Result.success(Unit))
    }

    override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
        Logger2.d("IpcMonitorActivity", "Set video clarity failed:$errCode")
        // For example, errCode -1 yields Exception("-1"), which is thrown where the caller
        // suspended.
        continuation.resumeWith(Result.failure(Exception(errCode.toString())))
    }
}
