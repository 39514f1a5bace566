/*
 * Wraps the base dialog in a suspending call that returns true when the positive button is pressed
 * and false for the negative one. Cancelling the coroutine dismisses the dialog. By default the
 * dialog is not cancelable, so a button press is the expected way out.
 */
package com.sf.ipcamera.module.base

import android.content.Context
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

suspend fun Context.alterBaseDialog(
    title: String? = null,
    message: String? = null,
    positiveButtonText: String = "确定",
    negativeButtonText: String = "取消",
    cancelable: Boolean = false
): Boolean {
    return suspendCancellableCoroutine { continuation ->
        val dialog = IpcBaseDialog.IpcBaseDialogBuilder(this)
            .setTitle(title)
            .setMessage(message)
            .setNegativeButton(
                negativeButtonText
            ) {
                it.dismiss()
                continuation.resume(false)
            }
            .setPositiveButton(
                positiveButtonText
            ) {
                it.dismiss()
                continuation.resume(true)
            }
            .setCancelable(cancelable)
            .build()
        continuation.invokeOnCancellation {
            dialog.dismiss()
        }
        dialog.show()
    }
}
