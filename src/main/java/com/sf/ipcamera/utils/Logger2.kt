/*
 * Static logging front that forwards each call to one installed LogPrinter and keeps a shared
 * level. Until setLogImp is called, every call is dropped. The nested AndroidLogPrinter reads that
 * companion level on each call, so setLevel takes effect at once, and it writes to
 * android.util.Log.
 */
package com.sf.ipcamera.utils

import android.util.Log

internal class Logger2 {
    companion object {

        private var logPrinter: LogPrinter? = null
        /**
         * AndroidLogPrinter prints a message only when this value is at most that severity's Lever
         * value.
         */
        private var level: Int = Lever.NONE()

        fun d(tag: String? = null, msg: String?) {
            logPrinter?.d(tag, msg)
        }

        fun e(tag: String? = null, msg: String?) {
            logPrinter?.e(tag, msg)
        }

        fun i(tag: String? = null, msg: String?) {
            logPrinter?.i(tag, msg)
        }

        fun v(tag: String? = null, msg: String?) {
            logPrinter?.v(tag, msg)
        }

        fun w(tag: String? = null, msg: String?) {
            logPrinter?.w(tag, msg)
        }

        /** The host app's Logger2 name for [d]. */
        fun debug(tag: String? = null, msg: String?) = d(tag, msg)

        fun setLevel(loggerLever: Lever) {
            this.level = loggerLever()
        }

        fun setLogImp(imp: LogPrinter) {
            this.logPrinter = imp
        }
    }

    class AndroidLogPrinter : LogPrinter {
        /**
         * Fixed Logcat tag; the caller's tag is folded into the message as "tag:msg" and prints as
         * "null" when absent.
         */
        private val tag = "IpcModule"
        override fun d(tag: String?, msg: String?) {
            if (level <= Lever.DEBUG()) {
                Log.d(this.tag, "$tag:$msg")
            }
        }

        override fun e(tag: String?, msg: String?) {
            if (level <= Lever.ERROR()) {
                Log.e(this.tag, "$tag:$msg")
            }
        }

        override fun i(tag: String?, msg: String?) {
            if (level <= Lever.INFO()) {
                Log.i(this.tag, "$tag:$msg")
            }
        }

        override fun v(tag: String?, msg: String?) {
            if (level <= Lever.VERBOSE()) {
                Log.v(this.tag, "$tag:$msg")
            }
        }

        override fun w(tag: String?, msg: String?) {
            if (level <= Lever.WARNING()) {
                Log.w(this.tag, "$tag:$msg")
            }
        }
    }
}
