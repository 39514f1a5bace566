/*
 * Bridges the SDK's publish callback to a suspended coroutine: success resumes it with true,
 * failure resumes it with an exception whose message is the error text, and both outcomes are
 * logged with the dp id.
 */
package com.sf.ipcamera.module.setting

import com.sf.ipcamera.utils.Logger2
import com.tuya.smart.sdk.api.IResultCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class PublishDpsCallback(
    private val dpId: String,
    private val continuation: Continuation<Boolean>
) : IResultCallback {
    override fun onError(code: String?, error: String?) {
        Logger2.d("IpcSettingActivity", "Publish dpId $dpId failed $code $error")
        continuation.resumeWithException(Exception(error))
    }

    override fun onSuccess() {
        Logger2.d("IpcSettingActivity", "Publish dpId $dpId success")
        continuation.resume(true)
    }
}
