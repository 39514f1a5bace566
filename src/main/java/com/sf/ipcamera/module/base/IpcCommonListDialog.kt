package com.sf.ipcamera.module.base

import android.content.Context
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Suspends until an item is tapped and returns that item's text; cancelling the dialog
 * cancels the call. Cancelling the coroutine dismisses the dialog.
 */
suspend fun Context.alterListDialog(

    title: String? = null,
    list: List<String>,
    checkedItem: String,
    cancelable: Boolean = true

): String {
    return suspendCancellableCoroutine { continuation ->
        val dialog =
            IpcBaseListDialog.ListDialogBuilder(this)
                .setTitle(title)
                .addListItems(list, checkedItem)
                .setOnItemClickListener { checkItemStr:String->
                    continuation.resume(checkItemStr)
                    // Here dismiss() is the dialog's own, reached through the click callback's
                    // receiver.
                    dismiss()
                }
                .setCancelable(
                    cancelable
                )
                .build()
        dialog.setOnCancelListener {
            if (continuation.isActive) continuation.cancel()
        }
        continuation.invokeOnCancellation {
            dialog.dismiss()
        }
        dialog.show()
    }
}
