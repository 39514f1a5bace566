/*
 * Turns the SDK's connect callback into a coroutine resume, so a suspended connect call continues
 * with Unit on success or throws an exception on failure.
 */
package com.sf.ipcamera.module.monitor

import com.sf.ipcamera.utils.Logger2
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack
import kotlin.coroutines.Continuation
import kotlin.Result

/**
 * 视频通道连接操作的回调处理器。
 *
 * 用于监听并处理与设备建立视频连接过程中的成功或失败状态，
 * 并通过协程Continuation对象反馈结果，支持异步调用场景下的状态通知。
 *
 * @param continuation 用于传递连接操作结果的协程Continuation对象。
 */
class ConnectCallback(private val continuation: Continuation<Unit>) :
    OperationDelegateCallBack {
    override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
        Logger2.d("IpcMonitorActivity", "Connect success:$data")
        // The data string is only logged, and nothing from it reaches the caller.
        continuation.resumeWith(Result.success(Unit))
    }

    /**
     * The error code is only logged, and the exception has a fixed message, so a caller cannot
     * read errCode from it.
     */
    override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
        Logger2.d("IpcMonitorActivity", "Connect failed:$errCode")
        continuation.resumeWith(
            Result.failure(
                Exception("视频流连接失败")
            )
        )
    }
}
