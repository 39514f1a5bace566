/*
 * Resumes the waiting Unit coroutine on success, or fails it with an exception whose message is
 * code and error concatenated, so "401" and "denied" read "401denied".
 */
package com.sf.ipcamera.module.setting

import com.tuya.smart.sdk.api.IResultCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class ResultUnitCallbackSecond(
    private val continuation: Continuation<Unit>
) : IResultCallback {
    override fun onError(code: String?, error: String?) {
        continuation.resumeWithException(Exception(code + error))
    }

    override fun onSuccess() {
        continuation.resume(Unit)
    }
}
