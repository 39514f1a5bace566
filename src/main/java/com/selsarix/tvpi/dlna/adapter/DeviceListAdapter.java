/*
 * Keeps the list of discovered cast devices for a RecyclerView and draws each one as a card,
 * highlighted or grey according to its status code. Devices come in through addAllDevice or
 * addDevice, which skip any whose IP is already held. setConnected moves the connected device to
 * the top of the list, and notifyConnectionChanged writes a new status onto every entry. Every
 * change rebinds the whole list, and onBindViewHolder reads the status, model and address back out
 * of the same shared list. Taps are passed on to the registered OnItemClickListener.
 */
package com.selsarix.tvpi.dlna.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.R;
import com.pelvalix.mirror.dlna.bean.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.DeviceViewHolder> {
    /**
     * Single source for both the item count and binding; entries are matched by IP first and by
     * device ID when the IP is empty.
     */
    private List<DeviceInfo> devices = new ArrayList<>();
    private Context context;
    private OnItemClickListener listener;


    public DeviceListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only devices already held are compared, so two entries with the same IP in one call are both
     * added, and an incoming entry with a null IP is always added.
     */
    public void addAllDevice(List<DeviceInfo> deviceInfos) {

        List<DeviceInfo> list = new ArrayList<>();
        for (DeviceInfo info : deviceInfos) {
            boolean isAdd = true;
            for (DeviceInfo item : devices) {
                if (info.getDeviceIP() != null && info.getDeviceIP().equals(item.getDeviceIP())) {
                    isAdd = false;
                }
            }
            if (isAdd) {
                list.add(info);
            }
        }

        // Skips the full rebind when every incoming device was already present.
        if (list.size() > 0) {
            devices.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * A null-IP device is never matched here, because only held entries with a non-null IP are
     * compared, so it is always appended.
     */
    public void addDevice(DeviceInfo info) {

        boolean isAdd = true;
        for (DeviceInfo item : devices) {
            if (item.getDeviceIP() != null && item.getDeviceIP().equals(info.getDeviceIP())) {
                isAdd = false;
            }
        }
        if (!isAdd) {
            return;
        }

        devices.add(info);
        notifyDataSetChanged();
    }


    /**
     * Returns the live list, so a caller that edits it must notify the adapter itself.
     */
    public List<DeviceInfo> getDevices() {
        return devices;
    }



    @Override
    public int getItemCount() {
        return devices == null ? 0 : devices.size();
    }

    
    public class DeviceViewHolder extends RecyclerView.ViewHolder {
        private View rootLayout;
        private ImageView iconView;
        private TextView nameView;
        private TextView modelView;
        private TextView activeIdView;
        private ImageView tickView;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.connect_tv_root_layout);
            iconView = itemView.findViewById(R.id.connect_tv_device_icon);
            nameView = itemView.findViewById(R.id.connect_tv_device_tvname);
            modelView = itemView.findViewById(R.id.connect_tv_device_tvmodel);
            activeIdView = itemView.findViewById(R.id.connect_tv_device_activeid);
            tickView = itemView.findViewById(R.id.connect_tv_device_tick);
        }
    }

    /**
     * 设置某个设备为连接状态
     *
     * @param info
     */
    public void setConnected(DeviceInfo info) {
        if (devices.size() == 0) {
            return;
        }
        // The IP decides the match whenever it is non-empty; the device ID is consulted only when
        // the IP is empty, and if both are empty nothing changes.
        String ip	= info.getDeviceIP();
        String did	= info.getDeviceID();
        if(!TextUtils.isEmpty(ip)){
            try {
                // A device already in first place returns early, so its status is left as it was
                // rather than being set to 2.
                if(ip.equals(devices.get(0).getDeviceIP())){
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Example: with [A, B, C] and info matching C, C gets status 2 and is moved to the
            // front, giving [C, A, B]; with no match the list is untouched.
            for (int i = 0; i < devices.size(); i++) {
                if(ip.equals(devices.get(i).getDeviceIP())){
                    DeviceInfo device = devices.get(i);
                    device.setStatus(2);
                    devices.remove(i);
                    devices.add(0, device);
                    notifyDataSetChanged();
                    return;
                }
            }
        }else if(!TextUtils.isEmpty(did)){
            // Same top-of-list check as the IP branch, applied to the device ID.
            try {
                if(did.equals(devices.get(0).getDeviceID())){
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            for (int i = 0; i < devices.size(); i++) {
                if(did.equals(devices.get(i).getDeviceID())){
                    DeviceInfo device = devices.get(i);
                    device.setStatus(2);
                    devices.remove(i);
                    devices.add(0, device);
                    notifyDataSetChanged();
                    return;
                }
            }
        }


    }

    /**
     * A null node means no device is selected; only state 4 is acted on then, and other states
     * return without any change.
     */
    public void notifyConnectionChanged(DeviceInfo selectedNode, int connectionState) {

        if (selectedNode == null) {
            // Devices without an IP keep whatever status they had.
            if (connectionState == 4) {
                for (DeviceInfo info : devices) {
                    if(!TextUtils.isEmpty(info.getDeviceIP())){
                        info.setStatus(4);
                    }
                }
                notifyDataSetChanged();

            }
            return;
        }

        // Each entry is matched by IP, or failing that by device ID, so an entry whose IP differs
        // can still take the state through its ID; every other entry is set to 4.
        for (DeviceInfo info : devices) {
            if(!TextUtils.isEmpty(info.getDeviceIP()) && info.getDeviceIP().equals(selectedNode.getDeviceIP())) {
                info.setStatus(connectionState);
            } else if (!TextUtils.isEmpty(info.getDeviceID()) && info.getDeviceID().equals(selectedNode.getDeviceID())) {
                info.setStatus(connectionState);
            } else {
                info.setStatus(4);
            }
        }

        
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceViewHolder holder, final int position) {
        final DeviceInfo info = devices.get(position);
        if (info == null) return;
        // Statuses 1 to 3 draw the selected card; 4 to 6 and any other value, including unset
        // ones, draw the same grey card.
        switch (info.getStatus()) {
            case 1:
            case 2:
            case 3:
                // 选中态：黄底黑字
                holder.rootLayout.setBackgroundResource(R.drawable.bg_fff7e1_round_8);
                holder.tickView.setVisibility(View.VISIBLE);
                holder.modelView.setTextColor(Color.parseColor("#000000"));
                holder.activeIdView.setTextColor(Color.parseColor("#000000"));
                break;

            case 4:
            case 5:
            case 6:
                // 未选中态：灰底灰字
                holder.rootLayout.setBackgroundResource(R.drawable.bg_b_1_round_8);
                holder.tickView.setVisibility(View.INVISIBLE);
                holder.modelView.setTextColor(Color.parseColor("#80333333"));
                holder.activeIdView.setTextColor(Color.parseColor("#80333333"));
                break;

            default:
                holder.rootLayout.setBackgroundResource(R.drawable.bg_b_1_round_8);
                holder.tickView.setVisibility(View.INVISIBLE);
                holder.modelView.setTextColor(Color.parseColor("#80333333"));
                holder.activeIdView.setTextColor(Color.parseColor("#80333333"));
                break;
        }

        holder.nameView.setText(info.getName());

        // 设置tv的型号
        if(TextUtils.isEmpty(info.getDeviceModel())){
            holder.modelView.setText("型号 " + "未知");

        }else {
            holder.modelView.setText("型号 " + info.getDeviceModel());

        }
        // 设置tv的IP，没有IP时显示激活ID
        String DeviceIP = info.getDeviceIP();
        // The field is forced visible on every bind so a recycled view never stays hidden.
        holder.activeIdView.setVisibility(View.VISIBLE);
        // Example: an empty IP with device ID "X1" shows "激活ID X1" instead of an address.
        if(TextUtils.isEmpty(DeviceIP)){
            holder.activeIdView.setText("激活ID " + info.getDeviceID());
        }else{
            holder.activeIdView.setText("IP " + info.getDeviceIP());

        }

        // The position captured here stays correct after setConnected reorders the list, because
        // each change calls notifyDataSetChanged and rebinds every row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(holder.itemView, position, info);
                }
            }
        });
    }

    @NonNull
    @Override
    public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.connect_tv_device_item_wifi, viewGroup, false);
        DeviceViewHolder viewHolder = new DeviceViewHolder(itemView);
        return viewHolder;
    }



    public interface OnItemClickListener {
        public void onItemClick(View view, int position, DeviceInfo info);
    }

    /**
     * Passing null turns taps into no-ops, since onClick checks the listener first.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

}
