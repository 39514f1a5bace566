/*
 * Declares the chained setters for a list dialog: items are added as text or resource ids with an
 * optional selected flag, and one listener takes the dialog and a String.
 */
package com.sf.ipcamera.module.base

import androidx.annotation.StringRes

interface ListDialogBuilder {

    fun setTitle(title: CharSequence?): ListDialogBuilder
    fun setTitle(@StringRes titleRes: Int): ListDialogBuilder

    fun addListItems(items: List<String>, selectedItem: String): ListDialogBuilder
    fun addListItem(text: String, selected: Boolean = false): ListDialogBuilder

    fun addListItem(@StringRes textRes: Int, selected: Boolean = false): ListDialogBuilder

    fun setCancelable(cancelable: Boolean): ListDialogBuilder

    fun setOnItemClickListener(listener: (IpcBaseListDialog, String) -> Unit): ListDialogBuilder
}
