/*
 * Turns an SDK result callback into a resume of a waiting Unit coroutine; an error becomes an
 * exception whose message is code directly followed by error, such as "7" plus "x" giving "7x".
 */
package com.sf.ipcamera.module.setting

import com.tuya.smart.sdk.api.IResultCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class ResultUnitCallbackAlt(private val continuation: Continuation<Unit>) : IResultCallback {
    override fun onError(code: String?, error: String?) {
        continuation.resumeWithException(Exception(code + error))
    }

    override fun onSuccess() {
        continuation.resume(Unit)
    }
}
