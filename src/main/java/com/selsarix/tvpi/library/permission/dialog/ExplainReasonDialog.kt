/*
 * Builds and shows a full-width explanation dialog anchored to the top of the screen, with an
 * optional title and message. Builder collects the title and message, and build() inflates the
 * layout, hides each text view whose value is null or blank, and returns the dialog. show() then
 * sizes the window, and it declines to display when the host Activity is finishing or destroyed.
 */
package com.selsarix.tvpi.library.permission.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selsarix.tvpi.library.R

class ExplainReasonDialog(private val windowContext: Context) : Dialog(windowContext) {

    companion object {
        private const val TAG = "ExplainReasonDialog"
    }

    override fun show() {
        // For a non-Activity context the cast yields null, so both checks below are false and the
        // dialog is still shown.
        val context = windowContext as? Activity
        if (
            context?.isFinishing == true ||
            context?.isDestroyed == true
        ) {
            Log.e(TAG, "Context attached activity is destroyed")
            return
        }
        // The edited attributes are assigned back to the window so that the new size, gravity and
        // zero dim take effect, which leaves the content behind undimmed.
        window?.attributes?.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            gravity = Gravity.TOP
            dimAmount = 0F
        }.also { window?.attributes = it }
        super.show()
    }

    class Builder(private val context: Context) {
        private var title: CharSequence? = null
        private var message: CharSequence? = null

        /**
         * The text views are filled only here, so a setTitle or setMessage call made after build()
         * does not change a dialog that is already built.
         */
        fun build(): ExplainReasonDialog {
            // 创建 ExplainReasonDialog 对象
            val dialog = ExplainReasonDialog(context)
            // 加载布局视图
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_permission_reason, null)
            // 设置布局视图
            dialog.setContentView(view)

            // 绑定视图
            val txtTitle = view.findViewById<TextView>(R.id.txtTitle)
            val txtMessage = view.findViewById<TextView>(R.id.txtMessage)

            // 设置标题
            if (title.isNullOrBlank()) {
                txtTitle.visibility = View.GONE
            } else {
                txtTitle.text = title
                txtTitle.visibility = View.VISIBLE
            }

            // 设置提示信息
            if (message.isNullOrBlank()) {
                txtMessage.visibility = View.GONE
            } else {
                txtMessage.text = message
                txtMessage.visibility = View.VISIBLE
            }

            return dialog
        }

        /**
         * 设置对话框提示信息
         */
        fun setMessage(message: String): Builder {
            this.message = message
            return this
        }

        /**
         * 设置对话框标题
         */
        fun setTitle(title: CharSequence?): Builder {
            this.title = title
            return this
        }
    }
}
