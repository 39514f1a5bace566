/*
 * One method per severity, each taking a nullable tag and message.
 */
package com.sf.ipcamera.utils

interface LogPrinter {
    fun d(tag: String?, msg: String?)
    fun e(tag: String?, msg: String?)
    fun i(tag: String?, msg: String?)
    fun v(tag: String?, msg: String?)
    fun w(tag: String?, msg: String?)
}
