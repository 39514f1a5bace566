/*
 * Resumes a waiting Unit coroutine from an SDK result callback; on error the message is code then
 * error with no separator, so "500" and "busy" give "500busy".
 */
package com.sf.ipcamera.module.setting

import com.tuya.smart.sdk.api.IResultCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class ResultUnitCallback(
    private val continuation: Continuation<Unit>
) : IResultCallback {
    override fun onError(code: String?, error: String?) {
        continuation.resumeWithException(Exception(code + error))
    }

    override fun onSuccess() {
        continuation.resume(Unit)
    }
}
