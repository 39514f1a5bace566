/*
 * Resumes a waiting Unit coroutine when the SDK reports on removing dnd; the Boolean result is
 * only logged and never passed on.
 */
package com.sf.ipcamera.module.setting

import com.sf.ipcamera.utils.Logger2
import com.tuya.smart.sdk.api.ITuyaDataCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class RemoveDndCallback(
    private val continuation: Continuation<Unit>
) : ITuyaDataCallback<Boolean> {
    override fun onSuccess(result: Boolean?) {
        Logger2.d("IpcSettingActivity", "Remove dnd success $result")
        continuation.resume(Unit)
    }

    override fun onError(errorCode: String?, errorMessage: String?) {
        Logger2.d("IpcSettingActivity", "Remove dnd error $errorCode $errorMessage")
        // Code and message are joined with no separator, so "E1" and "fail" give "E1fail"; a null
        // part shows up as the text "null".
        continuation.resumeWithException(Exception(errorCode + errorMessage))
    }
}
