/*
 * Shows devices in a RecyclerView, followed by an add-device tile while there are at most three
 * devices. setData replaces the list and redraws everything. onBindViewHolder fills each device
 * row with either its online state or its upgrade progress, and wires clicks to the constructor
 * callbacks. A click on an upgrading device shows a toast instead; any other device click also
 * logs an analytics event.
 */
package com.sf.ipcamera.module.list.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sf.ipcamera.R
import com.sf.ipcamera.upgrade.DeviceWrapperBean
import com.sf.ipcamera.utils.AnalyticsUtils
import com.sf.ipcamera.utils.ToastUtils

/**
 * Both listeners are optional. A null item listener still lets the analytics event fire, while a
 * null add listener makes the add tile do nothing.
 */
class DeviceListAdapter(
    val context: Context,
    private val onItemClickListener: ((item: DeviceWrapperBean, index: Int) -> Unit)? = null,
    private val onAddClickListener: (() -> Unit)? = null,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val VIEW_TYPE_DEVICE = 0
        const val VIEW_TYPE_ADD = 1
    }

    /**
     * This list is public and mutable, but only setData also notifies the adapter, so changes made
     * here directly are not redrawn by themselves.
     */
    val data: MutableList<DeviceWrapperBean> = mutableListOf()

    override fun getItemCount(): Int {
        // The add tile is appended only while there are three or fewer devices: 3 devices give 4
        // items with the tile at position 3, while 4 devices give exactly 4 items and no tile.
        return if (data.size <= 3) data.size + 1 else data.size
    }

    override fun getItemViewType(position: Int): Int {
        // A position equal to data.size exists only when the add tile is shown, which keeps this
        // consistent with getItemCount.
        return if (position == data.size) VIEW_TYPE_ADD else VIEW_TYPE_DEVICE
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is DeviceViewHolder) {
            val item = data[position]

            //名称
            holder.txtName.text = item.deviceBean.name

            if (item.isUpgrading) {
                //升级中
                holder.stateLayout.visibility = View.GONE
                holder.upgradeLayout.visibility = View.VISIBLE
                holder.pbUpgradeProgress.progress = item.upgradingProgress
                // Progress of 99 or above reads 安装中 (installing), and lower values read 升级中
                // (upgrading).
                holder.txtUpgradeTip.text = if (item.upgradingProgress >= 99) "安装中" else "升级中"
            } else {
                //设备状态（在线/离线）
                holder.stateLayout.visibility = View.VISIBLE
                holder.upgradeLayout.visibility = View.GONE
                if (item.deviceBean.isOnline) {
                    holder.txtState.text = "在线"
                    holder.imgState.setBackgroundColor(Color.parseColor("#58BE6C"))
                } else {
                    holder.txtState.text = "离线"
                    holder.imgState.setBackgroundColor(Color.parseColor("#999999"))
                }
            }

            //点击事件
            holder.itemView.setOnClickListener {
                // item and position are captured at bind time, so the click acts on the state from
                // the last bind until the row is rebound.
                if (item.isUpgrading) {
                    //摄像头正在升级时不执行点击回调
                    ToastUtils.showToast(context, "摄像头正在升级中，请稍后尝试。")
                } else {
                    //点击事件回调
                    onItemClickListener?.invoke(item, position)

                    //打点事件
                    val params = mutableMapOf<String, String>(
                        "ipc_name" to item.deviceBean.name,
                        "ipc_state" to if (item.deviceBean.isOnline) "1" else "0",
                    )
                    // Analytics fire only for devices that are not upgrading, after the item
                    // callback has run.
                    AnalyticsUtils.submit("mobile_hpg_ipc_click", params)
                }
            }
        } else {
            holder.itemView.setOnClickListener {
                //添加设备的按钮点击事件回调
                onAddClickListener?.invoke()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_ADD) {
            AddDeviceViewHolder(
                LayoutInflater.from(context).inflate(R.layout.ipc_item_add_device, parent, false)
            )
        } else {
            DeviceViewHolder(
                LayoutInflater.from(context).inflate(R.layout.ipc_item_device, parent, false)
            )
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(list: List<DeviceWrapperBean>?) {
        // Clearing first means a null or empty list leaves only the add tile.
        data.clear()
        if (list != null && list.isNotEmpty()) {
            data.addAll(list)
        }
        notifyDataSetChanged()
    }

    class DeviceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        internal val stateLayout: LinearLayout = itemView.findViewById(R.id.stateLayout)
        internal val imgState: ImageView = itemView.findViewById(R.id.imgState)
        internal val txtState: TextView = itemView.findViewById(R.id.txtState)
        internal val txtName: TextView = itemView.findViewById(R.id.txtName)

        internal val upgradeLayout: LinearLayout = itemView.findViewById(R.id.upgradeLayout)
        internal val pbUpgradeProgress: ProgressBar = itemView.findViewById(R.id.pbUpgradeProgress)
        internal val txtUpgradeTip: TextView = itemView.findViewById(R.id.txtUpgradeTip)
    }

    class AddDeviceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
