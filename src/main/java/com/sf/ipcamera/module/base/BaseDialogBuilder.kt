/*
 * Declares the chained setters for a two-button message dialog; each returns the builder, and
 * title, message and button text can be given as text or as a string resource id.
 */
package com.sf.ipcamera.module.base

import androidx.annotation.StringRes

interface BaseDialogBuilder {
    fun setTitle(title: CharSequence?): BaseDialogBuilder
    fun setTitle(@StringRes titleRes: Int): BaseDialogBuilder

    fun setMessage(message: CharSequence?): BaseDialogBuilder

    fun setMessage(@StringRes messageRes: Int): BaseDialogBuilder

    fun setCancelable(cancelable: Boolean?): BaseDialogBuilder

    /**
     * Listeners default to null, so a button can be given text alone.
     */
    fun setNegativeButton(negativeButtonText: CharSequence, listener: ((IpcBaseDialog) -> Unit)? = null): BaseDialogBuilder

    fun setNegativeButton(@StringRes textRes: Int, listener: ((IpcBaseDialog) -> Unit)? = null): BaseDialogBuilder

    fun setPositiveButton(positiveButtonText: CharSequence, listener: ((IpcBaseDialog) -> Unit)? = null): BaseDialogBuilder

    fun setPositiveButton(@StringRes textRes: Int, listener: ((IpcBaseDialog) -> Unit)? = null): BaseDialogBuilder
}
