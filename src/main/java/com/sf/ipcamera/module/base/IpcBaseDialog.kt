/*
 * Builds and shows a fixed-width message dialog with an optional title, an optional message and up
 * to two buttons. IpcBaseDialogBuilder gathers values through chained setters; build() inflates
 * the layout, hides each part whose text is blank and wires the clicks, and the caller must still
 * call show(). show() refuses an Activity that is finishing or destroyed, and sets the window
 * width first.
 */
package com.sf.ipcamera.module.base

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.sf.ipcamera.R
import com.sf.ipcamera.utils.DensityUtils
import com.sf.ipcamera.utils.Logger2

/**
 * 自定义的Dialog
 */
class IpcBaseDialog(windowContext: Context) : Dialog(windowContext, R.style.BottomDialog) {

    /**
     * Kept exactly as passed in, because Dialog wraps its own context with the theme; show() tests
     * this copy to find out whether it is an Activity.
     */
    private val context = windowContext

    fun getWindowContext() = context

    override fun show() {
        // Adding a window for an Activity that is finishing or destroyed can fail with an invalid
        // window token, so the call is logged and dropped, and the dialog never appears.
        if (context is Activity && (context.isFinishing || context.isDestroyed)) {
            Logger2.e(TAG, "Context attached activity is destroyed")
            return
        }

        val dialogWindow = window
        val params = dialogWindow?.attributes
        // The width is the value DensityUtils.getDp returns for 271; writing the attributes back
        // before super.show() applies it to the window.
        params?.width = DensityUtils.getDp(271)
        dialogWindow?.attributes = params
        super.show()
    }


    companion object {
        const val TAG = "IpcBaseDialog"
    }

    /**
     * Holds the settings until build(); each build() call makes a new, separate dialog from the
     * current values.
     */
    class IpcBaseDialogBuilder(val context: Context) : BaseDialogBuilder {

        private var title: CharSequence? = null

        private var message: CharSequence? = null

        private var positiveButtonText: CharSequence? = null

        private var positiveListener: ((IpcBaseDialog) -> Unit)? = null

        private var negativeButtonText: CharSequence? = null

        private var negativeListener: ((IpcBaseDialog) -> Unit)? = null

        private var cancelable = true

        internal var dialog: IpcBaseDialog? = null

        fun build(): IpcBaseDialog {
            val dialog = IpcBaseDialog(context)
            dialog.setCancelable(cancelable)

            val rootView =
                LayoutInflater.from(context).inflate(R.layout.ipc_common_dialog, null)
            dialog.setContentView(rootView)

            val txtTitle = rootView.findViewById<TextView>(R.id.txtTitle)
            val txtMessage = rootView.findViewById<TextView>(R.id.txtMessage)
            val txtNegative = rootView.findViewById<TextView>(R.id.txtNegative)
            val separator = rootView.findViewById<View>(R.id.separator)
            val txtPositive = rootView.findViewById<TextView>(R.id.txtPositive)

            // isNullOrBlank hides a view for null, empty or whitespace-only text, e.g. a title of
            // "  " leaves no title row at all.
            if (title.isNullOrBlank()) {
                txtTitle.visibility = View.GONE
            } else {
                txtTitle.text = title
                txtTitle.visibility = View.VISIBLE
            }

            if (message.isNullOrBlank()) {
                txtMessage.visibility = View.GONE
            } else {
                txtMessage.text = message
                txtMessage.visibility = View.VISIBLE
            }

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

            // With negative text "Cancel" and no positive text, only txtNegative shows and the
            // separator is gone; it appears only when both buttons have text.
            separator.visibility =
                if (negativeButtonText.isNullOrBlank() || positiveButtonText.isNullOrBlank()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }

            // Listeners are read from the builder when the click happens, so a later
            // setNegativeButton or setPositiveButton changes what runs but not the button text
            // already shown.
            txtNegative.setOnClickListener {
                onNegativeClick(dialog, this, it)
            }
            txtPositive.setOnClickListener {
                onPositiveClick(dialog, this, it)
            }

            return dialog
        }

        private fun onNegativeClick(dialog: IpcBaseDialog, dialogBuilder: IpcBaseDialogBuilder, view: View) {
            // Dismisses first, so a click closes the dialog even when no listener was set.
            dialog.dismiss()
            dialogBuilder.negativeListener?.invoke(dialog)
        }

        private fun onPositiveClick(dialog: IpcBaseDialog, dialogBuilder: IpcBaseDialogBuilder, view: View) {
            dialog.dismiss()
            dialogBuilder.positiveListener?.invoke(dialog)
        }

        override fun setCancelable(cancelable: Boolean?): IpcBaseDialogBuilder {
            // Null falls back to true, matching the initial value; only an explicit false makes
            // the dialog non-cancelable.
            this.cancelable = cancelable ?: true
            return this
        }

        override fun setMessage(messageRes: Int): IpcBaseDialogBuilder {
            message = context.getString(messageRes)
            return this
        }

        override fun setNegativeButton(
            textRes: Int,
            listener: ((IpcBaseDialog) -> Unit)?
        ): IpcBaseDialogBuilder {
            // Button ids go through getText, which keeps resource styling, while title and message
            // ids use getString and give plain text.
            negativeButtonText = context.getText(textRes)
            negativeListener = listener
            return this
        }

        override fun setPositiveButton(
            textRes: Int,
            listener: ((IpcBaseDialog) -> Unit)?
        ): IpcBaseDialogBuilder {
            positiveButtonText = context.getText(textRes)
            positiveListener = listener
            return this
        }

        override fun setTitle(titleRes: Int): IpcBaseDialogBuilder {
            title = context.getString(titleRes)
            return this
        }

        override fun setMessage(message: CharSequence?): IpcBaseDialogBuilder {
            this.message = message
            return this
        }

        override fun setTitle(title: CharSequence?): IpcBaseDialogBuilder {
            this.title = title
            return this
        }

        override fun setNegativeButton(
            negativeButtonText: CharSequence,
            listener: ((IpcBaseDialog) -> Unit)?
        ): IpcBaseDialogBuilder {
            this.negativeButtonText = negativeButtonText
            negativeListener = listener
            return this
        }

        override fun setPositiveButton(
            positiveButtonText: CharSequence,
            listener: ((IpcBaseDialog) -> Unit)?
        ): IpcBaseDialogBuilder {
            this.positiveButtonText = positiveButtonText
            positiveListener = listener
            return this
        }
    }
}
