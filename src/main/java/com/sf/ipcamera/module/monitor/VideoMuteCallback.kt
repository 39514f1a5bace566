package com.sf.ipcamera.module.monitor

import com.sf.ipcamera.utils.Logger2
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack
import kotlin.coroutines.Continuation
import kotlin.Result

/**
 * CallBack class for handling the result of a video mute/unmute operation.
 *
 * This class is used to receive success/failure statuses asynchronously when toggling
 * the mute state of the video stream. It resumes the associated coroutine with the result.
 *
 * @param continuation The coroutine continuation object used to return the result of the mute operation.
 */
class VideoMuteCallback(private val continuation: Continuation<Unit>) :
    OperationDelegateCallBack {
    /**
     * Use one instance per request, because a second resume throws IllegalStateException.
     */
    override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
        Logger2.d("IpcMonitorActivity", "Set video mute success:$data")
        continuation.resumeWith(Result.success(Unit))
    }

    override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
        Logger2.d("IpcMonitorActivity", "Set video mute failed:$errCode")
        // Failure resumes with an exception whose message is the numeric error code, so the
        // suspended call throws.
        continuation.resumeWith(Result.failure(Exception(errCode.toString())))
    }
}
