/*
 * Lists saved TV devices in a RecyclerView, optionally followed by one extra last row that opens
 * the add-device flow. Callers feed rows through addAll, then drive their state with
 * notifyConnectionChanged and setConnected, which rewrite the integer status of rows and rebind
 * the whole list. Each DeviceViewHolder draws a row from that status, lets the user swipe to
 * reveal a delete area, and reports taps through the OnItemClickListener. Deleting a row also
 * strips its active id from the two preference entries that hold device history. The adapter's
 * openedPosition and openedView are shared by all holders, so a row left open is closed when
 * another row starts moving.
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

import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.delib.deservice.data.Device;
import com.selsarix.delib.deservice.data.DeviceInfoWithStatus;
import com.selsarix.tvpi.R;
import com.selsarix.videocall.rtm.util.PreferenceHelper;
import com.selsarix.tvpi.library.utils.ScreenUtils;
import com.selsarix.tvpi.utils.SlidingDeleteView;

import java.util.ArrayList;
import java.util.List;

public class ConnectTvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final static String TAG = "a";
    /**
     * Backing list for device rows; positions index straight into it, and the add row, when shown,
     * sits at index devices.size().
     */
    private List<DeviceInfoWithStatus> devices = new ArrayList<>();

    private OnItemClickListener itemClickListener = null;

    /**
     * Position and view of the row whose delete area was last revealed; -1 and null once that row
     * closes.
     */
    private int openedPosition = 0;
    private View openedView;
    private Context context;
    /**
     * When true, getItemCount reports one extra row, drawn as the add entry.
     */
    private boolean showAddButton;

    public ConnectTvAdapter(Context context, boolean showAddButton) {
        this.context = context;
        this.showAddButton = showAddButton;
    }

    public synchronized void addAll(List<DeviceInfoWithStatus> devices) {
        List<DeviceInfoWithStatus> list = new ArrayList<>();

        for (DeviceInfoWithStatus data : devices) {
            boolean addNew = true;
            for (DeviceInfoWithStatus t : this.devices) {
                if (data.getDeviceInfo().getIp() == null) {
                    continue;
                }

                if (data.getDeviceInfo().getIp().equals(t.getDeviceInfo().getIp())) {
                    addNew = false;
                }
            }

            if (addNew) {
                list.add(data);
            }
        }

        if (list.size() > 0) {
            this.devices.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Counts the add row in; for example 3 devices with showAddButton give 4, and position 3 is
     * the add row.
     */
    @Override
    public int getItemCount() {
        if (showAddButton) {
            return devices.size() + 1;
        }
        return devices.size();
    }

    /**
     * Valid only below devices.size(); the add row has no backing entry, so its position makes
     * List.get throw.
     */
    public DeviceInfoWithStatus getItemData(int position) {
        return devices.get(position);
    }

    public void notifyConnectionChanged(Device device, int status) {
        if (null == device) {
            if (status == 4) {
                for (DeviceInfoWithStatus t : devices) {
                    if (!TextUtils.isEmpty(t.getDeviceInfo().getIp())) {
                        t.setStatus(4);
                    }
                }

                notifyDataSetChanged();
            }
            return;
        }

        for (DeviceInfoWithStatus t : devices) {

            Device d = t.getDeviceInfo();

            if (!TextUtils.isEmpty(d.getIp()) && d.getIp().equals(device.getIp())) {
                t.setStatus(status);
            } else if (!TextUtils.isEmpty(d.getActiveId()) && d.getActiveId().equals(device.getActiveId())) {
                t.setStatus(status);
            } else {
                t.setStatus(4);
            }

        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Log.d(TAG, "onBindViewHolder: position: " + position);
        // onCreateViewHolder returns this one holder type for every position, the add row
        // included, so the cast holds.
        DeviceViewHolder d = (DeviceViewHolder) holder;
        d.setData(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.connect_tv_device_item_cloud, parent, false);
        return new DeviceViewHolder(view);
    }

    /**
     * Drops the row's active id from both stored history entries before removing it from the list;
     * the position must be a device row, not the add row.
     */
    public void remove(int position) {

        DeviceInfoWithStatus d = devices.get(position);

        if (null != d) {
            if (null != d.getDeviceInfo()) {
                Log.d(TAG, "remove: activeId: " + d.getDeviceInfo().getActiveId());
                removeHistoryDevice(d.getDeviceInfo().getActiveId());
            }
        }

        devices.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Moves the row for the given device to the top with status 2 and rebinds. The IP is used when
     * present, otherwise the active id; a device with neither changes nothing. If the matching row
     * is already first, the method returns without touching its status. The try blocks cover an
     * empty list, where get(0) throws and the search loop then finds nothing.
     */
    public void setConnected(Device device) {

        String ip = device.getIp();
        String activeId = device.getActiveId();

        if (!TextUtils.isEmpty(ip)) {

            try {
                Device d = devices.get(0).getDeviceInfo();
                if (ip.equals(d.getIp())) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Removing at i and inserting at 0 shifts the rows above it down by one, e.g. [A,B,C]
            // with C matching becomes [C,A,B].
            for (int i = 0; i < devices.size(); i++) {
                Device d = devices.get(i).getDeviceInfo();
                if (ip.equals(d.getIp())) {
                    DeviceInfoWithStatus status = devices.get(i);
                    status.setStatus(2);
                    devices.remove(i);
                    devices.add(0, status);
                    notifyDataSetChanged();
                    return;
                }
            }
        } else if (!TextUtils.isEmpty(activeId)) {

            try {
                Device d  = devices.get(0).getDeviceInfo();
                if (activeId.equals(d.getActiveId())) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            for (int i = 0; i < devices.size(); i++) {
                Device d = devices.get(i).getDeviceInfo();
                if (activeId.equals(d.getActiveId())) {

                    DeviceInfoWithStatus status = devices.get(i);
                    status.setStatus(2);
                    devices.remove(i);
                    devices.add(0, status);
                    notifyDataSetChanged();
                    return;
                }
            }
        }

    }

    /**
     * Inner class, which lets its listeners reach the adapter's devices, openedPosition,
     * openedView and itemClickListener.
     */
    public class DeviceViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView modelView;
        private TextView activeIdView;
        private ImageView iconView;
        private ImageView tickView;
        public View containerLayout;
        public View rootLayout;
        public SlidingDeleteView slidingView;
        public View slidingLayout;
        private Context context;

        public DeviceViewHolder(View v) {
            super(v);

            context = v.getContext();

            rootLayout = v.findViewById(R.id.connect_tv_root_rl);
            slidingView = (SlidingDeleteView) v.findViewById(R.id.connect_tv_slidingview);
            containerLayout = v.findViewById(R.id.lay_container);
            slidingLayout = v.findViewById(R.id.lay_sliding);
            iconView = (ImageView) v.findViewById(R.id.connect_tv_device_icon);
            nameView = (TextView) v.findViewById(R.id.connect_tv_device_tvname);
            modelView = (TextView) v.findViewById(R.id.connect_tv_device_tvmodel);
            activeIdView = (TextView) v.findViewById(R.id.connect_tv_device_activeid);
            tickView = (ImageView) v.findViewById(R.id.connect_tv_device_tick);
        }

        /**
         * Resets every view and listener on each call because holders are reused across positions;
         * the listeners capture this bind's position, and each list change in the adapter rebinds
         * all rows through notifyDataSetChanged.
         */
        public void setData(final int position) {

            int width = ScreenUtils.getDeviceWidth(context) - ScreenUtils.dp2Px(context, 40.0F);
            containerLayout.getLayoutParams().width = width;

            // The add row sits at index devices.size() and cannot be swiped.
            if (position == devices.size()) {
                slidingView.setEnable(false);
            } else {
                slidingView.setEnable(true);
            }

            slidingView.setOnDeleteViewStateChangedListener(new SlidingDeleteView.OnDeleteViewStateChangedListener() {
                @Override
                public void onDownOrMove() {
                    Log.d(TAG, "onDownOrMove: move " + position);
                    // When a different row starts a drag, the row recorded as open snaps closed.
                    if (openedPosition != position && null != openedView) {
                        openedView.scrollTo(0, 0);
                    }
                }

                @Override
                public void onVisibile() {
                    Log.d(TAG, "onVisibile: " + position);
                    openedPosition = position;
                    openedView = slidingView;
                }

                @Override
                public void onGone() {
                    Log.d(TAG, "onGone: " + position);
                    // Only the row recorded as open clears the record; another row closing leaves
                    // it and closes the recorded one instead.
                    if (position == openedPosition) {
                        openedPosition = -1;
                        openedView = null;
                    }

                    if (openedPosition != position && null != openedView) {
                        openedView.scrollTo(0, 0);
                    }
                }
            });

            // The delete tap closes the slide first, then removes the row by the position captured
            // at bind time.
            slidingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    slidingView.smoothScrollTo(0, 0);
                    remove(position);
                }
            });

            // The last position with showAddButton is the add row; it shows fixed add-TV text,
            // hides the tick and id line, and its tap passes null as the data.
            if (showAddButton && (getItemCount() - 1) == position) {
                iconView.setBackgroundResource(R.drawable.icon_connect_tv_add);
                containerLayout.setBackgroundResource(R.drawable.bg_b_1_round_8);
                nameView.setText("添加电视");

                modelView.setText("通过扫码或激活ID的方式连接电视");
                activeIdView.setVisibility(View.GONE);
                tickView.setVisibility(View.GONE);
                modelView.setTextColor(context.getResources().getColor(R.color.c_1_50));
                activeIdView.setTextColor(context.getResources().getColor(R.color.c_1_50));

                containerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "onClick: -----");
                        if (null != itemClickListener) {
                            itemClickListener.onItemClick(itemView, position, null);
                        }
                    }
                });
            } else {
                final DeviceInfoWithStatus deviceStatus = devices.get(position);
                if (null == deviceStatus) {
                    return;
                }
                int status = deviceStatus.getStatus();
                Log.d(TAG, "setData: position, status: " + position + ", " + status);

                // Statuses 1 to 3 get the highlighted icon, background and tick and cannot be
                // swiped; 4 to 6 get the plain look and can be swiped; any other value is only
                // logged.
                switch (status) {

                    case 1:
                    case 2:
                    case 3:
                        iconView.setBackgroundResource(R.drawable.icon_connect_tv_focus);
                        slidingView.setEnable(false);
                        containerLayout.setBackgroundResource(R.drawable.bg_fff7e1_round_8);
                        tickView.setVisibility(View.VISIBLE);
                        modelView.setTextColor(context.getResources().getColor(R.color.c_1));
                        activeIdView.setTextColor(context.getResources().getColor(R.color.c_1));
                        break;
                    case 4:
                    case 5:
                    case 6:
                        slidingView.setEnable(true);
                        iconView.setBackgroundResource(R.drawable.icon_connect_tv_normal);
                        containerLayout.setBackgroundResource(R.drawable.bg_b_1_round_8);
                        tickView.setVisibility(View.GONE);
                        modelView.setTextColor(context.getResources().getColor(R.color.c_1_50));
                        activeIdView.setTextColor(context.getResources().getColor(R.color.c_1_50));
                        break;
                    default:

                        Log.e(TAG, "no status");
                        break;
                }

                nameView.setText(deviceStatus.getDeviceInfo().getName());
                modelView.setText("型号 " + deviceStatus.getDeviceInfo().getModel());
                activeIdView.setVisibility(View.VISIBLE);
                // The second line shows the IP when there is one, otherwise the active id.
                if (TextUtils.isEmpty(deviceStatus.getDeviceInfo().getIp())) {
                    activeIdView.setText("激活ID " + deviceStatus.getDeviceInfo().getActiveId());
                } else {
                    activeIdView.setText("IP " + deviceStatus.getDeviceInfo().getIp());
                }

                containerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "onClick: ++++++");
                        // A tap while the delete area is shown only closes it
                        if (slidingView.deleteViewVisible) {
                            slidingView.smoothScrollTo(0, 0);
                            slidingView.deleteViewVisible = false;
                        } else if (null != itemClickListener) {
                            itemClickListener.onItemClick(itemView, position, deviceStatus);
                        }

                    }
                });
            }

        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, DeviceInfoWithStatus data);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Removes every entry for activeId from the stored device list and from the '#'-joined id
     * string.
     */
    private void removeHistoryDevice(String activeId) {
        List devices = PreferenceHelper.getList(context, "WEB_REMOTE_HISTORY_DEVICE");
        if (devices == null) {
            Log.d(TAG, "getHistoryDevice: is null!");
            return;
        }

        for (int i = 0; i < devices.size(); i++) {
            Device d = (Device) devices.get(i);
            if (!TextUtils.isEmpty(d.mActiveId)) {
                if (d.mActiveId.equals(activeId)) {
                    devices.remove(d);
                    // Stepping i back re-checks the element that shifted into slot i; without it,
                    // two adjacent matches would leave the second in place.
                    i--;
                }
            }
        }

        PreferenceHelper.putList(context, "WEB_REMOTE_HISTORY_DEVICE", devices);

        String fileContent = PreferenceHelper.getString(context, "WEB_REMOTE_DEVICE");
        if (!TextUtils.isEmpty(fileContent)) {

            Log.d(TAG, "removeSPActiveId: fileContent: " + fileContent);
            // Prefixing '#' lets the first id match the '#id#' pattern like the others. The loop
            // repeats because replace skips an occurrence overlapping the one just replaced: for
            // id X, '#X#X#' becomes '#X#' after one pass and '#' after the next, and substring(1)
            // then stores an empty string. Removing FGHIJ from 'ABCDE#FGHIJ#' gives 'ABCDE#'.
            String padded = "#" + fileContent;
            while (padded.contains("#" + activeId + "#")) {
                padded = padded.replace("#" + activeId + "#", "#");
            }
            fileContent = padded.substring(1);
            Log.d(TAG, "removeSPActiveId: fileContent: " + fileContent);

            PreferenceHelper.putString(context, "WEB_REMOTE_DEVICE", fileContent);
        }
    }
}
