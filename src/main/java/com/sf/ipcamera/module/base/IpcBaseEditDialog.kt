/*
 * Builds and shows a fixed-width dialog with an optional title, a prefilled text field and up to
 * two buttons. IpcBaseEditDialogBuilder gathers values through chained setters; build() inflates
 * the layout, hides blank parts, fills the field with the cursor at its end and wires the buttons,
 * and the caller must still call show(). Either button dismisses the dialog, then passes the
 * dialog and the field's current text to that button's listener.
 */
package com.sf.ipcamera.module.base

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.sf.ipcamera.R
import com.sf.ipcamera.utils.DensityUtils
import com.sf.ipcamera.utils.Logger2

class IpcBaseEditDialog(windowContext: Context) : Dialog(windowContext, R.style.BottomDialog) {

    /**
     * Kept as passed in because Dialog holds a theme-wrapped context; show() needs the original to
     * detect an Activity.
     */
    private val context = windowContext

    fun getWindowContext() = context

    override fun show() {
        // A finishing or destroyed Activity can no longer host a new window, so the dialog is not
        // shown and only an error is logged.
        if (context is Activity && (context.isFinishing || context.isDestroyed)) {
            Logger2.e(TAG, "Context attached activity is destroyed")
            return
        }

        val dialogWindow = window
        val params = dialogWindow?.attributes
        // The width comes from DensityUtils.getDp(271) and is written back into the window
        // attributes before super.show() displays it.
        params?.width = DensityUtils.getDp(271)
        dialogWindow?.attributes = params
        super.show()
    }

    companion object {
        const val TAG = "IpcBaseEditDialog"
    }

    class IpcBaseEditDialogBuilder(val context: Context) : EditDialogBuilder {
        private var title: CharSequence? = null

        /**
         * Starting text for the field, set by setEditTextContent; when it is null the field starts
         * empty.
         */
        private var message: CharSequence? = null

        private var positiveButtonText: CharSequence? = null

        private var positiveListener: ((IpcBaseEditDialog, String) -> Unit)? = null

        private var negativeButtonText: CharSequence? = null

        private var negativeListener: ((IpcBaseEditDialog, String) -> Unit)? = null

        private var cancelable = true

        internal var dialog: IpcBaseEditDialog? = null

        fun build(): IpcBaseEditDialog {
            val dialog = IpcBaseEditDialog(context)
            dialog.setCancelable(cancelable)

            val rootView =
                LayoutInflater.from(context).inflate(R.layout.ipc_common_edit_dialog, null)
            dialog.setContentView(rootView)

            val txtTitle = rootView.findViewById<TextView>(R.id.txtTitle)
            val edtContent = rootView.findViewById<EditText>(R.id.edtContent)
            val txtNegative = rootView.findViewById<TextView>(R.id.txtNegative)
            val separator = rootView.findViewById<View>(R.id.separator)
            val txtPositive = rootView.findViewById<TextView>(R.id.txtPositive)

            //标题
            if (title.isNullOrBlank()) {
                txtTitle.visibility = View.GONE
            } else {
                txtTitle.text = title
                txtTitle.visibility = View.VISIBLE
            }

            //输入框
            edtContent.setText(message)
            edtContent.setSelection(message?.length ?: 0)
            // Makes the field focusable, including by touch, and requests focus so that typing
            // goes straight into it once the dialog is shown.
            edtContent.isFocusable = true
            edtContent.isFocusableInTouchMode = true
            edtContent.requestFocus()

            if (negativeButtonText.isNullOrBlank()) {
                txtNegative.visibility = View.GONE
            } else {
                txtNegative.text = negativeButtonText
                txtNegative.visibility = View.VISIBLE
            }

            if (positiveButtonText.isNullOrBlank()) {
                txtPositive.visibility = View.GONE
            } else {
                txtPositive.text = positiveButtonText
                txtPositive.visibility = View.VISIBLE
            }

            // The separator shows only when both button texts are non-blank.
            separator.visibility =
                if (negativeButtonText.isNullOrBlank() || positiveButtonText.isNullOrBlank()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }

            // Listeners are looked up on the builder at click time, so setting a new one after
            // build() changes what runs.
            txtNegative.setOnClickListener {
                onNegativeClick(dialog, this, edtContent, it)
            }
            txtPositive.setOnClickListener {
                onPositiveClick(dialog, this, edtContent, it)
            }

            return dialog
        }

        private fun onNegativeClick(dialog: IpcBaseEditDialog, builder: IpcBaseEditDialogBuilder, text: EditText, view: View) {
            dialog.dismiss()
            // The field's text is read after dismiss() and passed on as a String, so the negative
            // listener also receives what was typed.
            builder.negativeListener?.invoke(dialog, text.text.toString())
        }

        private fun onPositiveClick(dialog: IpcBaseEditDialog, builder: IpcBaseEditDialogBuilder, text: EditText, view: View) {
            dialog.dismiss()
            builder.positiveListener?.invoke(dialog, text.text.toString())
        }

        override fun setCancelable(cancelable: Boolean?): IpcBaseEditDialogBuilder {
            // Null falls back to true, so only an explicit false stops the back key and outside
            // touches from cancelling.
            this.cancelable = cancelable ?: true
            return this
        }

        override fun setEditTextContent(textRes: Int): IpcBaseEditDialogBuilder {
            this.message = context.getString(textRes)
            return this
        }

        override fun setNegativeButton(textRes: Int, listener: ((IpcBaseEditDialog, String) -> Unit)?): IpcBaseEditDialogBuilder {
            // Button ids go through getText, which keeps resource styling, while title and field
            // ids use getString.
            this.negativeButtonText = context.getText(textRes)
            negativeListener = listener
            return this
        }

        override fun setPositiveButton(textRes: Int, listener: ((IpcBaseEditDialog, String) -> Unit)?): IpcBaseEditDialogBuilder {
            this.positiveButtonText = context.getText(textRes)
            positiveListener = listener
            return this
        }

        override fun setTitle(titleRes: Int): IpcBaseEditDialogBuilder {
            this.title = context.getString(titleRes)
            return this
        }

        override fun setEditTextContent(text: CharSequence?): IpcBaseEditDialogBuilder {
            this.message = text
            return this
        }

        override fun setTitle(title: CharSequence?): IpcBaseEditDialogBuilder {
            this.title = title
            return this
        }

        override fun setNegativeButton(negativeButtonText: CharSequence, listener: ((IpcBaseEditDialog, String) -> Unit)?): IpcBaseEditDialogBuilder {
            this.negativeButtonText = negativeButtonText
            this.negativeListener = listener
            return this
        }

        override fun setPositiveButton(positiveButtonText: CharSequence, listener: ((IpcBaseEditDialog, String) -> Unit)?): IpcBaseEditDialogBuilder {
            this.positiveButtonText = positiveButtonText
            this.positiveListener = listener
            return this
        }
    }
}
