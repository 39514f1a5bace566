/*
 * Shows camera devices, each row with a name and either its online state or its upgrade progress,
 * plus an icon when it has alarm messages. setData copies the given statuses into the adapter's
 * own list and redraws every row, and getData hands back that same internal list. Row taps are
 * forwarded, with the bound position, to the listener set through setOnItemClick.
 */
package com.sf.ipcamera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sf.ipcamera.R;
import com.sf.ipcamera.upgrade.DeviceStatus;

import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.DeviceViewHolder> {

    /**
     * Owned by the adapter. setData clears and refills it rather than replacing it, so a reference
     * obtained from getData stays current.
     */
    private final List<DeviceStatus> items = new ArrayList<>();
    private Context context;

    static class DeviceViewHolder extends RecyclerView.ViewHolder {
        //在线状态
        ImageView onlineStatusIcon;
        LinearLayout onlineStatusLayout;
        TextView onlineStatusText;
        //升级状态和进度
        LinearLayout updateLayout;
        TextView updateText;
        ProgressBar progressBar;
        //设备图标
        ImageView iconView;
        //设备名称
        TextView nameText;
        //移动侦测状态
        ImageView detectIcon;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            onlineStatusIcon = itemView.findViewById(R.id.img_online_status_device_list_item);
            iconView = itemView.findViewById(R.id.img_icon_device_list_item);
            nameText = itemView.findViewById(R.id.txt_name_device_list_item);
            onlineStatusText = itemView.findViewById(R.id.txt_online_status_device_list_item);
            detectIcon = itemView.findViewById(R.id.img_detect_device_list_item);
            onlineStatusLayout = itemView.findViewById(R.id.ll_online_status_device_list_item);
            updateLayout = itemView.findViewById(R.id.ll_update_device_list_item);
            updateText = itemView.findViewById(R.id.txt_update_device_list_item);
            progressBar = itemView.findViewById(R.id.txt_progressbar_device_list_item);
        }
    }

    /**
     * Returns the live internal list, not a copy. Changes made through it show only after a notify
     * call.
     */
    public List<DeviceStatus> getData() {
        return items;
    }

    private OnDeviceItemClickListener listener;

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A null argument empties the list. Statuses are copied, so later edits to the caller's list
     * do not affect the rows.
     */
    public void setData(List<DeviceStatus> deviceStatuses) {
        items.clear();
        if (deviceStatuses != null)
            items.addAll(deviceStatuses);
        notifyDataSetChanged();
    }

    public interface OnDeviceItemClickListener {

        void onItemClick(View view,int position);
    }

    public void setOnItemClick(OnDeviceItemClickListener listener1){
        this.listener=listener1;
    }


    @Override
    public void onBindViewHolder(@NonNull final DeviceViewHolder holder, int position) {
        final DeviceStatus deviceStatus = items.get(position);
        holder.iconView.setImageResource(R.drawable.icon_camera);
        holder.nameText.setText(deviceStatus.getDeviceBean().getName());
        // An upgrading device hides its online state, dims the row to 0.6 alpha and shows
        // progress. Otherwise the online flag picks the icon, the label (在线 online, 离线 offline)
        // and the alpha (1 or 0.6). Both branches set alpha, so recycled rows do not keep an old
        // value.
        if (deviceStatus.isUpgrade()) {
            holder.updateLayout.setVisibility(View.VISIBLE);
            holder.onlineStatusLayout.setVisibility(View.GONE);
            holder.itemView.setAlpha(0.6f);
            holder.progressBar.setProgress(deviceStatus.getProgress());
        } else {
            holder.onlineStatusLayout.setVisibility(View.VISIBLE);
            holder.updateLayout.setVisibility(View.GONE);
            if (deviceStatus.getDeviceBean().getIsOnline()) {
                holder.onlineStatusIcon.setImageResource(R.drawable.icon_online);
                holder.itemView.setAlpha(1f);
                holder.onlineStatusText.setText("在线");
            } else {
                holder.onlineStatusIcon.setImageResource(R.drawable.icon_offline);
                holder.itemView.setAlpha(0.6f);
                holder.onlineStatusText.setText("离线");
            }
        }
        if (deviceStatus.isAlarMsg()) {
            holder.detectIcon.setVisibility(View.VISIBLE);
        } else {
            holder.detectIcon.setVisibility(View.GONE);
        }
        // Sets the upgrade label. At progress 99, a device that is both upgrading and reconnecting
        // reads 重连中 (reconnecting), and any other upgrading device reads 升级中 (upgrading). When the
        // device is not upgrading, the label is left alone because its layout is hidden.
        if (deviceStatus.getProgress() == 99) {
            if (deviceStatus.isUpgrade() && deviceStatus.isReconnect()) {
                holder.updateText.setText("重连中");
            } else {
                if (deviceStatus.isUpgrade()) {
                    holder.updateText.setText("升级中");
                }
            }
        } else {
            if (deviceStatus.isUpgrade()) {
                holder.updateText.setText("升级中");
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    // Sends the position captured when this row was bound.
                    listener.onItemClick(holder.itemView,position);
                }
            }
        });
    }

    public DeviceListAdapter(Context context){
        // The context is used only to get the inflater in onCreateViewHolder.
        this.context=context;
    }

    @NonNull
    @Override
    public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater=LayoutInflater.from(context);
        View deviceView = inflater.inflate(R.layout.item_device_list, parent, false);
        return new DeviceViewHolder(deviceView);
    }
}
