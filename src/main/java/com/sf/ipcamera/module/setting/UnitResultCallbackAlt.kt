/*
 * Maps an IResultCallback onto a Continuation<Unit>: success resumes with Unit, and error resumes
 * with an Exception whose message is code followed by error.
 */
package com.sf.ipcamera.module.setting

import com.tuya.smart.sdk.api.IResultCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class UnitResultCallbackAlt(
    private val continuation: Continuation<Unit>
) : IResultCallback {
    override fun onError(code: String?, error: String?) {
        continuation.resumeWithException(Exception("$code$error"))
    }

    override fun onSuccess() {
        continuation.resume(Unit)
    }
}
