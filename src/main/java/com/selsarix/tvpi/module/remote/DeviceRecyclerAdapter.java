/*
 * Shows discovered TV devices as two-column cards with name, IP and a look chosen by an integer
 * status, followed by one extra card that opens IPConnectActivity. Devices are keyed by IP: addAll
 * appends only entries whose IP is not yet listed, and setConnected and notifyConnectionChanged
 * find entries by IP, change their status and redraw the whole list. Binding goes through
 * ViewHolder.setData, which hides the animation and progress views and then styles the card by
 * status, with status 2 also playing a connected animation. Taps on device cards reach the
 * registered OnItemClickListener with the bound position and entry.
 */
package com.selsarix.tvpi.module.remote;

import android.content.Context;
import android.content.Intent;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.selsarix.delib.deservice.data.Device;
import com.selsarix.delib.deservice.data.DeviceInfoWithStatus;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.base.MyApplication;
import com.selsarix.tvpi.library.utils.ScreenUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class DeviceRecyclerAdapter extends RecyclerView.Adapter<DeviceRecyclerAdapter.ViewHolder> {
    private static final String TAG = "DeviceRecyclerAdapter";

    private Context context;
    private List<DeviceInfoWithStatus> devices;
    private OnItemClickListener itemClickListener = null;

    public DeviceRecyclerAdapter(Context context) {
        this.devices = new ArrayList<>();
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    /**
     * Each incoming device is compared by IP against every listed one; only IPs already in devices
     * are skipped, so two entries sharing an IP within one incoming list are both added. A null
     * list throws on iteration.
     */
    public synchronized void addAll(List<DeviceInfoWithStatus> list) {
        List<DeviceInfoWithStatus> addList = new ArrayList<>();
        for (DeviceInfoWithStatus info : list) {
            boolean toAdd = true;
            for (DeviceInfoWithStatus device : devices) {
                if (info.getDeviceInfo().getIp().equals(device.getDeviceInfo().getIp())) {
                    toAdd = false;
                }
            }
            if (toAdd) {
                addList.add(info);
            }
        }
        // Redraws only when at least one new device was appended.
        if (addList.size() > 0) {
            devices.addAll(addList);
            notifyDataSetChanged();
        }
    }

    public void setConnected(String ip) {
        if (TextUtils.isEmpty(ip)) {
            return;
        }
        // If the first entry already has this IP and status 2, there is nothing to do. On an
        // empty list get(0) throws; the exception is caught and the loop below finds nothing.
        try {
            if (ip.equals(devices.get(0).getDeviceInfo().getIp()) && devices.get(0).getStatus() == 2) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Marks the first entry with this IP as status 2 and stops; other entries keep their
        // status, and an IP not in the list changes nothing.
        for (int i = 0; i < devices.size(); i++) {
            if (ip.equals(devices.get(i).getDeviceInfo().getIp())) {
                devices.get(i).setStatus(2);
                notifyDataSetChanged();
                return;
            }
        }
    }

    public void notifyConnectionChanged(Device device, int status) {
        // With no device, only status 4 has an effect, applied to every entry; any other status is
        // ignored without a redraw.
        if (device == null) {
            if (status == 4) {
                for (DeviceInfoWithStatus info : devices) {
                    info.setStatus(4);
                }
                notifyDataSetChanged();
            }
            return;
        }
        // Every entry whose IP matches gets the given status and every other entry is forced to 4.
        for (DeviceInfoWithStatus info : devices) {
            if (info.getDeviceInfo().getIp().equals(device.getIp())) {
                info.setStatus(status);
            } else {
                info.setStatus(4);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view_recyle = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.connect_holder_layout, parent, false);

        ViewGroup.LayoutParams layoutParams = view_recyle.getLayoutParams();
        // Two columns across the screen minus 50dp of margins; with a 1080px screen and dp2Px(50)
        // = 150, each card is (1080 - 150) / 2 = 465px wide.
        layoutParams.width = (ScreenUtils.getDeviceWidth(context) - ScreenUtils.dp2Px(context, 50)) / 2;

        return new ViewHolder(view_recyle);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setData(position);
    }

    @Override
    public int getItemCount() {
        // 末尾多出一项用于"通过IP连电视"
        return devices == null ? 0 : devices.size() + 1;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, DeviceInfoWithStatus data);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public View tvLayout;
        public View infoLayout;
        public TextView nameView;
        public TextView ipView;
        public LottieAnimationView connectedAnimationView;
        public View progressView;
        public ImageView icon;

        public ViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            icon = (ImageView) itemView.findViewById(R.id.tv_iv);
            connectedAnimationView = (LottieAnimationView) itemView.findViewById(R.id.connected_animation_view);
            progressView = itemView.findViewById(R.id.progress);
            tvLayout = itemView.findViewById(R.id.tv_layout);
            infoLayout = itemView.findViewById(R.id.info_layout);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            ipView = (TextView) itemView.findViewById(R.id.tv_ip);

            // Repeats the card width from onCreateViewHolder so the progress view can sit 47/162
            // of that width from the top; with width 465 the top margin is 47 * 465 / 162 = 134px
            // after integer division.
            int width = (ScreenUtils.getDeviceWidth(context) - ScreenUtils.dp2Px(context, 50)) / 2;
            int height = 47 * width / 162;

            // The cast needs the progress view's parent in the layout to be a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) progressView.getLayoutParams();
            layoutParams.topMargin = height;
        }

        public void setData(final int position) {

            // Both indicators are hidden first because holders are recycled; only status 1 or 2
            // shows one of them again.
            connectedAnimationView.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);

            // The last position is the extra IP-entry card, so devices.get is never called with
            // position equal to devices.size().
            if (getItemCount() - 1 == position) {
                tvLayout.setBackgroundResource(R.drawable.bg_connect_tv_holder_normal);
                infoLayout.setBackgroundResource(R.drawable.bg_connect_tv_info_normal);
                icon.setBackgroundResource(R.drawable.icon_tv_exception);
                nameView.setTextColor(ContextCompat.getColor(context, R.color.c_3));
                nameView.setText("通过IP连电视");
                ipView.setVisibility(View.GONE);
                // A fresh listener is set on every bind, so a recycled holder drops the device
                // listener from its previous bind.
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, IPConnectActivity.class);
                        context.startActivity(intent);
                        MobclickAgent.onEvent(MyApplication.getContext(), "remote_input_IP_click");
                    }
                });
            } else {

                // A null entry returns early, leaving the texts, colours and click listener from
                // the view's previous bind in place.
                final DeviceInfoWithStatus info = devices.get(position);
                if (info == null) {
                    return;
                }

                final int defaultTitleColor = ContextCompat.getColor(context, R.color.c_3);
                final int selectedTitleColor = ContextCompat.getColor(context, R.color.c_6);

                int defaultVersionColor = ContextCompat.getColor(context, R.color.c_3);
                int selectedVersionColor = ContextCompat.getColor(context, R.color.c_6);

                nameView.setText(info.getDeviceInfo().getName());
                ipView.setText(info.getDeviceInfo().getIp());
                ipView.setVisibility(View.VISIBLE);

                int status = info.getStatus();
                // The animation is set with no repeats on every bind, so a status-2 card plays it
                // once each time it is bound.
                connectedAnimationView.setAnimation("tv_connected2x.json");
                connectedAnimationView.setRepeatCount(0);
                // Status 1 shows the progress view with normal styling; 2 and 3 use selected
                // styling, and 2 also plays the animation; 4 to 6 use normal styling; any other
                // value only logs, keeping the styling a recycled view already had.
                switch (status) {
                    case 1:
                        progressView.setVisibility(View.VISIBLE);
                        tvLayout.setBackgroundResource(R.drawable.bg_connect_tv_holder_normal);
                        infoLayout.setBackgroundResource(R.drawable.bg_connect_tv_info_normal);
                        icon.setBackgroundResource(R.drawable.icon_tv_normal);
                        nameView.setTextColor(defaultTitleColor);
                        ipView.setTextColor(defaultVersionColor);
                        break;
                    case 2:
                        progressView.setVisibility(View.GONE);
                        connectedAnimationView.setVisibility(View.VISIBLE);
                        connectedAnimationView.playAnimation();
                        tvLayout.setBackgroundResource(R.drawable.bg_connect_tv_holder_selected);
                        infoLayout.setBackgroundResource(R.drawable.bg_connect_tv_info_selected);
                        icon.setBackgroundResource(R.drawable.icon_tv_selected);
                        nameView.setTextColor(selectedTitleColor);
                        ipView.setTextColor(selectedVersionColor);
                        break;
                    case 3:
                        progressView.setVisibility(View.GONE);
                        tvLayout.setBackgroundResource(R.drawable.bg_connect_tv_holder_selected);
                        infoLayout.setBackgroundResource(R.drawable.bg_connect_tv_info_selected);
                        icon.setBackgroundResource(R.drawable.icon_tv_selected);
                        nameView.setTextColor(selectedTitleColor);
                        ipView.setTextColor(selectedVersionColor);
                        break;
                    case 4:
                    case 5:
                    case 6:
                        progressView.setVisibility(View.GONE);
                        tvLayout.setBackgroundResource(R.drawable.bg_connect_tv_holder_normal);
                        infoLayout.setBackgroundResource(R.drawable.bg_connect_tv_info_normal);
                        icon.setBackgroundResource(R.drawable.icon_tv_normal);
                        nameView.setTextColor(defaultTitleColor);
                        ipView.setTextColor(defaultVersionColor);
                        break;
                    default:
                        Log.e(TAG, "no status");
                }

                nameView.setText(info.getDeviceInfo().getName());
                ipView.setText(info.getDeviceInfo().getIp());

                // The listener captures the position and entry from this bind, so a click reports
                // those values until the card is bound again.
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(root, position, info);
                        }
                    }
                });
            }

        }
    }
}
