/*
 * Shows a list of strings in a RecyclerView with a check icon beside the entry equal to
 * checkedStr. Tapping a row hands that row's string to the optional click listener.
 */
package com.sf.ipcamera.module.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sf.ipcamera.R

internal class CheckableListAdapter(val context: Context,
                                    val data: List<String>,
                                    val checkedStr: String?,
                                    val itemClickListener: ((String) -> Unit)?) :
    RecyclerView.Adapter<CheckableListAdapter.ItemViewHolder>() {

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.txtItem.text = data[position]
        // Rows are matched by string equality, so every duplicate of checkedStr shows the check. A
        // null checkedStr leaves every row unchecked.
        holder.imgCheck.visibility = if (data[position] == checkedStr) View.VISIBLE else View.GONE
        // The lambda captures the position it was bound with. A null listener makes taps do
        // nothing.
        holder.itemView.setOnClickListener { itemClickListener?.invoke(data[position]) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val itemView: View = LayoutInflater.from(context)
                .inflate(R.layout.ipc_item_base_list_dialog, parent, false)
        return ItemViewHolder(itemView)
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val txtItem: TextView = itemView.findViewById(R.id.txtItem)
        internal val imgCheck: ImageView = itemView.findViewById(R.id.imgCheck)
    }
}
