/*
 * Turns the SDK's add-dnd callback into a coroutine resumption: success resumes with the received
 * Long, which may be null, and error makes the caller throw at its suspension point.
 */
package com.sf.ipcamera.module.setting

import com.sf.ipcamera.utils.Logger2
import com.tuya.smart.sdk.api.ITuyaDataCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class AddDndCallback(
    private val continuation: Continuation<Long?>
) : ITuyaDataCallback<Long> {
    override fun onError(code: String?, error: String?) {
        Logger2.d("IpcSettingActivity", "Add dnd error $code $error")
        // Code and error are joined with no separator, and a null part prints as "null".
        continuation.resumeWithException(Exception("$code$error"))
    }

    override fun onSuccess(data: Long?) {
        Logger2.d("IpcSettingActivity", "Add dnd success $data")
        continuation.resume(data)
    }
}
