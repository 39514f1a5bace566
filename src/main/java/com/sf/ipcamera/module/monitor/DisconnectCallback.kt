/*
 * Turns the SDK's disconnect result into a coroutine resume, so a suspended disconnect call
 * returns normally on success or throws on failure.
 */
package com.sf.ipcamera.module.monitor

import com.sf.ipcamera.utils.Logger2
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack
import kotlin.coroutines.Continuation
import kotlin.Result

/**
 * 用于处理设备通道断开操作的回调类。
 *
 * 在断开连接过程中，根据操作结果成功或失败，通过协程Continuation返回结果，
 * 以便于异常处理和后续流程控制。
 *
 * @param continuation 用于传递断开操作结果的协程Continuation对象。
 */
class DisconnectCallback(private val continuation: Continuation<Unit>) :
    OperationDelegateCallBack {
    override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
        Logger2.d("IpcMonitorActivity", "Disconnect success")
        continuation.resumeWith(Result.success(Unit))
    }

    override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
        Logger2.d("IpcMonitorActivity", "Disconnect failed:$errCode")
        // Unlike ConnectCallback, the exception message here is the numeric error code as text;
        // for example, errCode -3 gives the message "-3".
        continuation.resumeWith(Result.failure(Exception(errCode.toString())))
    }
}
