/*
 * Holds an ordered list of devices, each with a status, and binds each one into a RecyclerView
 * row, optionally followed by one extra trailing row used as an add entry. addAll appends devices
 * whose IP is not already present. notifyConnectionChanged and setConnected rewrite statuses, and
 * setConnected also moves the matched device to the front. Row clicks go to the registered
 * OnItemClickListener with the row position and its data, which is null for the add row. Removing
 * a row also deletes the device's active ID from two stored preference values.
 */
package com.selsarix.tvpi.module.remote.connecttv;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.delib.deservice.data.Device;
import com.selsarix.delib.deservice.data.DeviceInfoWithStatus;
import com.selsarix.tvpi.R;
import com.selsarix.videocall.rtm.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "b";

    private Context context;

    private boolean showAddButton;

    /**
     * Display order of the device rows. The optional add row is never stored here, so adapter
     * positions index this list only below deviceList.size().
     */
    private List<DeviceInfoWithStatus> deviceList = new ArrayList<>();

    private OnItemClickListener itemClickListener = null;

    public DeviceListAdapter(Context context, boolean showAddButton) {
        this.context = context;
        this.showAddButton = showAddButton;
    }

    public synchronized void addAll(List<DeviceInfoWithStatus> devices) {
        List<DeviceInfoWithStatus> addList = new ArrayList<>();
        // 去除重复且曾经添加过的设备
        for (DeviceInfoWithStatus device : devices) {
            boolean shouldAdd = true;
            for (DeviceInfoWithStatus configedDevice : deviceList) {
                // Only a non-null IP can mark a device as already present, so devices with a null
                // IP are always appended. Incoming devices are compared only with the existing
                // list, not with each other, so two new entries with the same IP are both added.
                if (device.getDeviceInfo().getIp() != null && device.getDeviceInfo().getIp().equals(configedDevice.getDeviceInfo().getIp())) {
                    shouldAdd = false;
                }
            }
            if (shouldAdd) {
                addList.add(device);
            }
        }
        int size = addList.size();
        // The list is redrawn only when at least one device was actually appended.
        if (size > 0) {
            deviceList.addAll(addList);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // The extra count is the add row, which setData places at the last position.
        if (showAddButton) {
            return deviceList.size() + 1;
        }

        return deviceList.size();
    }

    /**
     * Indexes deviceList directly, so it is valid only for device rows, not for the trailing add
     * row.
     */
    public DeviceInfoWithStatus getItemData(int position) {
        return deviceList.get(position);
    }

    /**
     * With a device, each row is matched by IP first and by active ID second. Matching rows take
     * the given status and every other row is set to 4. For example, take rows A (IP x) and B
     * (active ID y), and a device with IP x, a different active ID and status 2: A becomes 2 and B
     * becomes 4.
     */
    public void notifyConnectionChanged(Device device, int status) {
        if (device == null) {
            // A null device has an effect only with status 4, which is applied to every row that
            // has an IP. Rows known only by active ID keep their status, and any other status is
            // ignored.
            if (status == 4) {
                for (DeviceInfoWithStatus item : deviceList) {
                    if (!TextUtils.isEmpty(item.getDeviceInfo().getIp())) {
                        item.setStatus(4);
                    }
                }
                notifyDataSetChanged();
            }
            return;
        }

        for (DeviceInfoWithStatus item : deviceList) {
            Device deviceInfo = item.getDeviceInfo();
            if (!TextUtils.isEmpty(deviceInfo.getIp()) && deviceInfo.getIp().equals(device.getIp())) {
                item.setStatus(status);
            } else {
                if (!TextUtils.isEmpty(deviceInfo.getActiveId()) && deviceInfo.getActiveId().equals(device.getActiveId())) {
                    item.setStatus(status);
                } else {
                    item.setStatus(4);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((DeviceViewHolder) holder).setData(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.connect_tv_device_item_wifi, parent, false);
        DeviceViewHolder holder = new DeviceViewHolder(view);
        return holder;
    }

    /**
     * The position must be a device row below deviceList.size(). The stored history entries are
     * cleared before the row itself is dropped.
     */
    public void remove(int position) {
        // 移除设备时，除了从显示列表中移除，还需要从存储列表中移除
        DeviceInfoWithStatus item = deviceList.get(position);
        if (item != null && item.getDeviceInfo() != null) {
            Log.d(TAG, "remove: activeId: " + item.getDeviceInfo().getActiveId());
            removeHistoryDevice(item.getDeviceInfo().getActiveId());
        }
        deviceList.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Matches by IP when the device has one and otherwise by active ID; a device with neither
     * changes nothing. Only the first matching row is moved.
     */
    public void setConnected(Device device) {
        String ip = device.getIp();
        String activeId = device.getActiveId();
        if (!TextUtils.isEmpty(ip)) {
            try {
                // If the first row already matches, nothing is changed, not even its status. On an
                // empty list get(0) throws, the exception is caught, and the loop below finds
                // nothing.
                if (ip.equals(deviceList.get(0).getDeviceInfo().getIp())) return;
            } catch (Exception e) {
                e.printStackTrace();
            }
            for (int i = 0; i < deviceList.size(); i++) {
                if (ip.equals(deviceList.get(i).getDeviceInfo().getIp())) {
                    DeviceInfoWithStatus target = deviceList.get(i);
                    target.setStatus(2);
                    // Removing before re-inserting at index 0 keeps the other rows in order: rows
                    // [A, B, C] with a match at C become [C, A, B].
                    deviceList.remove(i);
                    deviceList.add(0, target);
                    notifyDataSetChanged();
                    break;
                }
            }
        } else if (!TextUtils.isEmpty(activeId)) {
            try {
                if (activeId.equals(deviceList.get(0).getDeviceInfo().getActiveId())) return;
            } catch (Exception e) {
                e.printStackTrace();
            }
            for (int i = 0; i < deviceList.size(); i++) {
                if (activeId.equals(deviceList.get(i).getDeviceInfo().getActiveId())) {
                    DeviceInfoWithStatus target = deviceList.get(i);
                    target.setStatus(2);
                    deviceList.remove(i);
                    deviceList.add(0, target);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Binds one row. The context comes from the item view and is used to resolve colors.
     */
    public class DeviceViewHolder extends RecyclerView.ViewHolder{

        private Context context;

        private View rootLayout;
        private ImageView iconView;
        private TextView nameText;
        private TextView modelText;
        private TextView activeIdText;
        private ImageView tickIcon;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();

            rootLayout = itemView.findViewById(R.id.connect_tv_root_layout);
            iconView = itemView.findViewById(R.id.connect_tv_device_icon);
            nameText = itemView.findViewById(R.id.connect_tv_device_tvname);
            modelText = itemView.findViewById(R.id.connect_tv_device_tvmodel);
            activeIdText = itemView.findViewById(R.id.connect_tv_device_activeid);
            tickIcon = itemView.findViewById(R.id.connect_tv_device_tick);
        }

        public void setData(final int position) {
            // The last position is the add row only when showAddButton is set. This branch hides
            // the active ID and tick views, which a device row may have made visible before the
            // view was recycled.
            if (showAddButton && getItemCount() - 1 == position) {
                iconView.setBackgroundResource(R.drawable.icon_connect_tv_add);
                nameText.setText("添加电视");
                modelText.setText("通过扫码或激活ID的方式连接电视");
                activeIdText.setVisibility(View.GONE);
                tickIcon.setVisibility(View.GONE);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(itemView, position, null);
                        }
                    }
                });
            } else {
                final DeviceInfoWithStatus data = deviceList.get(position);
                if (data == null) return;

                // Statuses 1 to 3 get the highlighted background and icon with the tick shown, and
                // 4 to 6 the plain look. Any other value only logs, so the row keeps whatever
                // styling the recycled view had.
                switch (data.getStatus()) {
                    case 1:
                    case 2:
                    case 3:
                        iconView.setBackgroundResource(R.drawable.icon_connect_tv_focus);
                        rootLayout.setBackgroundResource(R.drawable.bg_fff7e1_round_8);
                        tickIcon.setVisibility(View.VISIBLE);
                        modelText.setTextColor(context.getResources().getColor(R.color.c_1));
                        activeIdText.setTextColor(context.getResources().getColor(R.color.c_1));
                        break;
                    case 4:
                    case 5:
                    case 6:
                        iconView.setBackgroundResource(R.drawable.icon_connect_tv_normal);
                        rootLayout.setBackgroundResource(R.drawable.bg_b_1_round_8);
                        tickIcon.setVisibility(View.GONE);
                        modelText.setTextColor(context.getResources().getColor(R.color.c_1_50));
                        activeIdText.setTextColor(context.getResources().getColor(R.color.c_1_50));
                        break;
                    default:
                        Log.e(TAG, "no status");
                        break;
                }
                nameText.setText(data.getDeviceInfo().getName());
                modelText.setText("型号 " + data.getDeviceInfo().getModel());
                activeIdText.setVisibility(View.VISIBLE);
                // The third line shows the IP when there is one and falls back to the active ID
                // otherwise.
                if (TextUtils.isEmpty(data.getDeviceInfo().getIp())) {
                    activeIdText.setText("激活ID " + data.getDeviceInfo().getActiveId());
                } else {
                    activeIdText.setText("IP " + data.getDeviceInfo().getIp());
                }
                // The listener captures the position and data from this bind, so a click reports
                // the values of the last bind of this view.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(itemView, position, data);
                        }
                    }
                });
            }
        }
    }

    /**
     * Receives row clicks; data is null for the add row.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, DeviceInfoWithStatus data);
    }

    /**
     * Deletes the active ID from two stored preference values: the Device list under
     * WEB_REMOTE_HISTORY_DEVICE and the '#'-separated string under WEB_REMOTE_DEVICE. A missing
     * list ends the method before the string is touched.
     */
    private void removeHistoryDevice(String activeId) {
        List<Device> list = PreferenceHelper.<Device>getList(context, "WEB_REMOTE_HISTORY_DEVICE");
        if (list == null) {
            Log.d(TAG, "getHistoryDevice: is null!");
            return;
        }
        // Walking backwards lets list.remove(i) run without shifting indexes still to be visited.
        // Entries without an active ID are kept.
        for (int i = list.size() - 1; i >= 0; i--) {
            Device device = list.get(i);
            if (!TextUtils.isEmpty(device.mActiveId) && device.mActiveId.equals(activeId)) {
                list.remove(i);
            }
        }
        PreferenceHelper.putList(context, "WEB_REMOTE_HISTORY_DEVICE", list);

        String fileContent = PreferenceHelper.getString(context, "WEB_REMOTE_DEVICE");
        if (!TextUtils.isEmpty(fileContent)){
            Log.d(TAG, "removeSPActiveId: fileContent: " + fileContent);
            // The leading '#' lets the first ID match the same '#id#' pattern as the others, and
            // substring(1) below strips it again.
            String padded = "#" + fileContent;
            // One replace pass misses adjacent repeats because matches do not overlap, so it
            // loops. With id b, '#b#b#' becomes '#b#' after one pass and '#' after the second. A
            // stored 'a#b#c#' ends as 'a#c#'.
            while (padded.contains("#" + activeId + "#")) {
                padded = padded.replace("#" + activeId + "#", "#");
            }
            fileContent = padded.substring(1);
            Log.d(TAG, "removeSPActiveId: fileContent: " + fileContent);
            PreferenceHelper.putString(context, "WEB_REMOTE_DEVICE", fileContent);
        }
    }
}
