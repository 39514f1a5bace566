/*
 * Acts as a coroutine exception handler that only logs an uncaught exception's message, without
 * rethrowing or retrying, so the failed coroutine simply ends.
 */
package com.sf.ipcamera.module.monitor

import com.sf.ipcamera.utils.Logger2
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * 协程异常处理器实现类，用于捕获并记录协程中未处理的异常。
 */
class ErrorExceptionHandler :
    AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, throwable: Throwable) {
        // A null message is logged as the text "null".
        Logger2.d("IpcMonitorActivity", "Error occur ${throwable.message}")
    }
}
