/*
 * Resumes a suspended DP publish with true on success or false on error, and never throws, so
 * callers must check the returned Boolean.
 */
package com.sf.ipcamera.module.monitor

import com.sf.ipcamera.utils.Logger2
import com.tuya.smart.sdk.api.IResultCallback
import kotlin.coroutines.Continuation
import kotlin.Result

/**
 * Publish Dp 指令执行结果的回调处理类。
 *
 * 用于响应 Publish Dp 操作的异步回调结果，将其封装为协程结果以供恢复挂起中的协程。
 *
 * @property dpId 与本次发布操作相关的 DP 标识符，用于日志输出以辅助调试。
 * @property continuation 用于在回调中恢复协程执行流的续体对象。
 */
class PublishDpCallback(private val dpId: String, private val continuation: Continuation<Boolean>) :
    IResultCallback {
    override fun onError(code: String?, error: String?) {
        // dpId is used only in the log text, and code and error are logged and then dropped.
        Logger2.d("IpcMonitorActivity", "Publish dpId $dpId failed $code $error")
        continuation.resumeWith(Result.success(false))
    }

    override fun onSuccess() {
        Logger2.d("IpcMonitorActivity", "Publish dpId $dpId success")
        continuation.resumeWith(Result.success(true))
    }
}
