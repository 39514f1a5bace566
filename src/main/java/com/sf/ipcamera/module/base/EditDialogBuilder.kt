/*
 * Declares the chained setters for a dialog with one text field and up to two buttons; each
 * returns the builder, and each button listener receives the dialog together with a String.
 */
package com.sf.ipcamera.module.base

import androidx.annotation.StringRes

interface EditDialogBuilder {

    fun setTitle(title: CharSequence?): EditDialogBuilder
    fun setTitle(@StringRes titleRes: Int): EditDialogBuilder
    /**
     * Sets the text the field starts with; there is no separate message line.
     */
    fun setEditTextContent(text: CharSequence?): EditDialogBuilder
    fun setEditTextContent(@StringRes textRes: Int): EditDialogBuilder

    fun setCancelable(cancelable: Boolean?): EditDialogBuilder

    fun setNegativeButton(negativeButtonText: CharSequence, listener: ((IpcBaseEditDialog, String) -> Unit)? = null): EditDialogBuilder

    fun setNegativeButton(@StringRes textRes: Int, listener: ((IpcBaseEditDialog, String) -> Unit)? = null): EditDialogBuilder

    fun setPositiveButton(positiveButtonText: CharSequence, listener: ((IpcBaseEditDialog, String) -> Unit)? = null): EditDialogBuilder

    fun setPositiveButton(@StringRes textRes: Int, listener: ((IpcBaseEditDialog, String) -> Unit)? = null): EditDialogBuilder
}
