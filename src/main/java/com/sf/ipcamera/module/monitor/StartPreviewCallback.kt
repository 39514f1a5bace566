/*
 * Adapts the SDK's start-preview callback to a suspended coroutine, which continues with Unit when
 * the preview starts or throws when it fails.
 */
package com.sf.ipcamera.module.monitor

import com.sf.ipcamera.utils.Logger2
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack
import kotlin.coroutines.Continuation
import kotlin.Result

/**
 * 回调类，用于处理启动预览操作的结果通知。
 *
 * 此类实现 [OperationDelegateCallBack] 接口，专门响应启动预览成功或失败的情况。
 * 通过传入的协程续体对象返回操作结果，支持异步调用流程。
 *
 * @param continuation 协程续体，用于在操作完成后继续执行协程流程。
 */
class StartPreviewCallback(private val continuation: Continuation<Unit>) :
    OperationDelegateCallBack {
    /**
     * sessionId, requestId and data are either ignored or only logged, and the caller receives
     * nothing beyond completion.
     */
    override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
        Logger2.d("IpcMonitorActivity", "Start preview success")
        continuation.resumeWith(Result.success(Unit))
    }

    override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
        Logger2.d("IpcMonitorActivity", "Start preview failed:$errCode")
        // The failure carries only the error code, as the exception message.
        continuation.resumeWith(Result.failure(Exception(errCode.toString())))
    }
}
