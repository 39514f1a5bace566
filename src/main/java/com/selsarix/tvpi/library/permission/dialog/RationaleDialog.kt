/*
 * Shows a dialog that cannot be cancelled, asking the user to enable a permission in settings,
 * with a confirm button and a cancel button. onCreate sets the layout and then calls initViews and
 * adjustDialogWidth, so the lateinit views are bound before they are used. Both buttons report to
 * one Boolean listener: true for confirm and false for cancel. The click handlers do not dismiss
 * the dialog, so closing it is left to the caller.
 */
package com.selsarix.tvpi.library.permission.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.widget.TextView
import com.selsarix.tvpi.library.R
import com.selsarix.tvpi.library.permission.permissionNameMap

class RationaleDialog(
    windowContext: Context,
    val permissionGroup: String?
) : Dialog(windowContext) {
    companion object {
        private const val TAG = "RationaleDialog"
    }

    private lateinit var txtMessage: TextView
    private lateinit var positiveButton: TextView
    private lateinit var negativeButton: TextView
    /**
     * The listener is read at click time, so it may be set before or after show(), and with none
     * set a click only logs.
     */
    private var listener: ((Boolean) -> Unit)? = null

    private fun initViews() {
        txtMessage = findViewById(R.id.txtMessage)
        positiveButton = findViewById(R.id.txtPositive)
        negativeButton = findViewById(R.id.txtNegative)
        // The name falls back to a generic label when the map gives no entry for the group.
        val name = permissionNameMap[permissionGroup] ?: "权限"
        txtMessage.text = "在设置-应用-小酷互联-权限中开启$name，以正常使用小酷互联各项功能"
        positiveButton.setOnClickListener {
            Log.d(TAG, "positiveButton click")
            listener?.invoke(true)
        }
        negativeButton.setOnClickListener {
            Log.d(TAG, "negativeButton click")
            listener?.invoke(false)
        }
    }

    /**
     * 调整弹窗尺寸
     */
    private fun adjustDialogWidth() {
        val screenWidth = context.resources.displayMetrics.widthPixels
        val screenHeight = context.resources.displayMetrics.heightPixels
        // In portrait the width is 75% of the screen, e.g. 1080x1920 gives 810 px, and in
        // landscape it is 50%, e.g. 1920x1080 gives 960 px.
        if (screenWidth < screenHeight) {
            window?.let { window ->
                val attributes = window.attributes
                window.setGravity(Gravity.CENTER)
                val dialogWidth = (screenWidth * 0.75).toInt()
                attributes.width = dialogWidth
                window.attributes = attributes
            }
        } else {
            window?.let { window ->
                val attributes = window.attributes
                window.setGravity(Gravity.CENTER)
                val dialogWidth = (screenWidth * 0.5).toInt()
                attributes.width = dialogWidth
                window.attributes = attributes
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_permission_forward_to_setting)
        // Back presses and outside taps cannot close the dialog, so only the buttons end the
        // interaction.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        initViews()
        adjustDialogWidth()
    }

    /**
     * 弹窗按钮点击监听
     * @param listener 当 listener (true)回调代表点击确定按钮，(false)回调代表点击取
     *消按钮
     */
    fun setOnClickListener(listener: (Boolean) -> Unit) {
        this.listener = listener
    }
}
