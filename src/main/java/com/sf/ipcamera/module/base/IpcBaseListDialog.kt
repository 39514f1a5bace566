/*
 * Bottom-sheet list dialog. A builder collects a title, item strings, the checked item and a click
 * callback, then build inflates the list layout and wires a CheckableListAdapter to a vertical
 * RecyclerView. The callback runs with the dialog as receiver, so it can call dismiss. show
 * refuses to open over a finishing or destroyed activity and stretches the window to full width at
 * the bottom.
 */
package com.sf.ipcamera.module.base

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sf.ipcamera.R
import com.sf.ipcamera.utils.Logger2

class IpcBaseListDialog(val windowContext: Context) :
    Dialog(windowContext, R.style.BottomDialog) {

    companion object {
        const val TAG = "IpcBaseListDialog"
    }

    class ListDialogBuilder(val context: Context) : com.sf.ipcamera.module.base.ListDialogBuilder {
        private val itemList = arrayListOf<String>()
        /**
         * Only one item is checked; each later addListItem with isCheck true, or each addListItems
         * call, replaces it.
         */
        private var checkedItem: String? = null
        private var title: CharSequence? = null
        private var cancelable = true
        /**
         * Takes the built dialog as receiver plus the tapped text; if left null, taps invoke
         * nothing.
         */
        private var onItemClick: (IpcBaseListDialog.(checkedItemStr: String) -> Unit)? = null

        override fun setOnItemClickListener(callback: IpcBaseListDialog.(checkedItemStr: String) -> Unit): ListDialogBuilder {
            onItemClick = callback
            return this
        }

        override fun setCancelable(cancelable: Boolean): ListDialogBuilder {
            this.cancelable = cancelable
            return this
        }

        /**
         * Appends to any items already added and marks checkedItemStr as checked, even if it is
         * not in the list.
         */
        override fun addListItems(itemStrList: List<String>, checkedItemStr: String): ListDialogBuilder {
            this.itemList.addAll(itemStrList)
            this.checkedItem = checkedItemStr
            return this
        }


        override fun setTitle(titleRes: Int): ListDialogBuilder {
            this.title = context.getString(titleRes)
            return this
        }

        override fun setTitle(title: CharSequence?): ListDialogBuilder {
            this.title = title
            return this
        }

        override fun addListItem(itemStrResId: Int, isCheck: Boolean): ListDialogBuilder {
            itemList.add(context.getString(itemStrResId))
            if (isCheck) checkedItem = context.getString(itemStrResId)
            return this
        }

        override fun addListItem(itemStr: String, isCheck: Boolean): ListDialogBuilder {
            itemList.add(itemStr)
            if (isCheck) checkedItem = itemStr
            return this
        }

        /**
         * Each call creates a separate dialog from the builder's current settings.
         */
        fun build(): IpcBaseListDialog {
            return IpcBaseListDialog(context).apply {
                setCancelable(cancelable)
                val contentView = LayoutInflater.from(this@ListDialogBuilder.context)
                    .inflate(R.layout.ipc_common_list_dialog, null)
                setContentView(contentView)
                val title = contentView.findViewById<TextView>(R.id.txtTitle)
                val rvItems = contentView.findViewById<RecyclerView>(R.id.rvItem)
                // A null or blank title hides the title view instead of leaving an empty row.
                title.visibility =
                    if (this@ListDialogBuilder.title.isNullOrBlank()) View.GONE else {
                        title.text = this@ListDialogBuilder.title
                        View.VISIBLE
                    }

                rvItems.adapter = CheckableListAdapter(
                    rvItems.context,
                    this@ListDialogBuilder.itemList,
                    this@ListDialogBuilder.checkedItem,
                    itemClickListener = { itemStr ->

                        onItemClick?.invoke(this, itemStr)
                    }
                )
                rvItems.layoutManager = LinearLayoutManager(rvItems.context)
            }
        }
    }

    override fun show() {
        // Showing over a finishing or destroyed activity is skipped, with only an error log.
        if (windowContext is Activity) {
            if (windowContext.isFinishing|| windowContext.isDestroyed) {
                Logger2.e(TAG, "Context attached activity is destroyed")
                return
            }
        }
        // Window attributes are set here instead of in build, so width, height and bottom gravity
        // are applied on every show.
        window?.attributes?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = Gravity.BOTTOM
        }.apply {
            window?.setAttributes(this)
        }
        super.show()

    }
}
