/*
 * Resumes a coroutine with the TimerTask the SDK returns, which may be null, or with an Exception
 * whose message joins code and error without a separator.
 */
package com.sf.ipcamera.module.setting

import com.tuya.smart.sdk.api.ITuyaDataCallback
import com.tuya.smart.sdk.bean.TimerTask
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class TimerTaskCallback(
    private val continuation: Continuation<TimerTask?>
) : ITuyaDataCallback<TimerTask> {
    override fun onError(code: String?, error: String?) {
        continuation.resumeWithException(Exception("$code$error"))
    }

    override fun onSuccess(result: TimerTask?) {
        continuation.resume(result)
    }

}
