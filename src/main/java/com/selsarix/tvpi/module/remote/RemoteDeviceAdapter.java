/*
 * Shows discovered devices as cards in a RecyclerView, followed by one more card that opens
 * IPConnectActivity. addAll merges incoming devices by IP. notifyConnectionChanged and
 * setConnected rewrite the per-row status integers, and each change redraws every row through
 * notifyDataSetChanged. DeviceViewHolder.setData turns a row's status into visibility, backgrounds
 * and text colors, and passes taps on device cards to the listener set through
 * setOnItemClickListener. The devices list is the shared state: adapter position i reads
 * devices.get(i), and position devices.size() is the extra card.
 */
package com.selsarix.tvpi.module.remote;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.selsarix.delib.deservice.data.Device;
import com.selsarix.delib.deservice.data.DeviceInfoWithStatus;
import com.selsarix.tvpi.R;
import com.selsarix.tvpi.library.base.BaseApplication;
import com.selsarix.tvpi.library.utils.ScreenUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class RemoteDeviceAdapter extends RecyclerView.Adapter<RemoteDeviceAdapter.DeviceViewHolder> {

    private static final String TAG = "c";

    /**
     * Rows enter only through addAll and are never removed here, so each existing index keeps
     * pointing at the same device.
     */
    private List<DeviceInfoWithStatus> devices = new ArrayList<>();
    /**
     * The context is used to read screen size and colors in the holders and to start
     * IPConnectActivity from the last card.
     */
    public RemoteDeviceAdapter(Context context) {
        this.context = context;
    }

    private Context context;

    /**
     * Each incoming IP is checked only against rows already held, not against other items in the
     * same call. For example, held [.1] plus new [.1, .2, .2] gives mDevices [.2, .2], so both .2
     * entries are appended.
     */
    public synchronized void addAll(List<DeviceInfoWithStatus> newDevices) {

        List<DeviceInfoWithStatus> mDevices = new ArrayList<>();

        for(DeviceInfoWithStatus updateDevice : newDevices) {

            boolean isNewDevice = true;

            for (DeviceInfoWithStatus device : devices) {

                if (updateDevice.getDeviceInfo().getIp().equals(device.getDeviceInfo().getIp())) {
                    isNewDevice = false;
                }
            }

            if(isNewDevice) {
                mDevices.add(updateDevice);
            }
        }

        // Empty or all-duplicate input changes neither the list nor the view.
        if(mDevices.size() > 0) {
            devices.addAll(mDevices);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // The +1 adds the trailing IP card, so an empty list still yields a count of 1 and that
        // card always shows.
        return devices == null ? 0 : devices.size() + 1;
    }

    /**
     * With a null device, only status 4 has an effect: every row becomes 4. Any other status does
     * nothing and triggers no redraw. With a device, each row whose IP matches gets the given
     * status and every other row is forced to 4. For example, rows .1(2) and .2(3) with device .2
     * and status 1 end as .1(4) and .2(1).
     */
    public void notifyConnectionChanged(Device device, int status) {

        if (device == null) {
            if(status == 4) {
                for (DeviceInfoWithStatus mDevice : devices) {
                    mDevice.setStatus(4);
                }
                notifyDataSetChanged();
            }
        } else {
            for (DeviceInfoWithStatus mDevice : devices) {
                if(mDevice.getDeviceInfo().getIp().equals(device.getIp())) {
                    mDevice.setStatus(status);
                } else {
                    mDevice.setStatus(4);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * When the first device already has this IP and status 2, returns at once. On an empty
     * list, get(0) throws and is caught, and the loop below simply does not run. Only the first
     * matching row is set to 2; other rows keep their status.
     */
    public void setConnected(String ip) {
        if(TextUtils.isEmpty(ip))return;
        try {
            if(ip.equals(devices.get(0).getDeviceInfo().getIp()) && devices.get(0).getStatus() == 2)return;
        }catch (Exception e){
            e.printStackTrace();
        }
        for(int i =0;i<devices.size();i++){
            if(ip.equals(devices.get(i).getDeviceInfo().getIp())){
                devices.get(i).setStatus(2);
                notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public RemoteDeviceAdapter.DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.connect_holder_layout, parent, false);
        // Card width is half of what remains after subtracting 50dp from the screen width. If
        // dp2Px gives 150 on a 1080px screen, the width is (1080 - 150) / 2 = 465px.
        view.getLayoutParams().width = (ScreenUtils.getDeviceWidth(context) - ScreenUtils.dp2Px(context, 50.0F)) / 2;
        return new RemoteDeviceAdapter.DeviceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RemoteDeviceAdapter.DeviceViewHolder holder, int position) {
        holder.setData(position);
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position, DeviceInfoWithStatus mDevice);
    }
    private OnItemClickListener itemClickListener = null;

    public void setOnItemClickListener(OnItemClickListener listener){
        this.itemClickListener = listener;
    }

    /**
     * The holder is an inner class, so it reads the adapter's context, devices and
     * itemClickListener directly.
     */
    public class DeviceViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public ImageView iconView;
        public LottieAnimationView connectedAnimationView;
        public View progressView, deviceLayout, infoLayout;
        public TextView nameView, ipView;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            iconView = itemView.findViewById(R.id.tv_iv);
            connectedAnimationView = itemView.findViewById(R.id.connected_animation_view);
            progressView = itemView.findViewById(R.id.progress);
            deviceLayout = itemView.findViewById(R.id.tv_layout);
            infoLayout = itemView.findViewById(R.id.info_layout);
            nameView = itemView.findViewById(R.id.tv_name);
            ipView = itemView.findViewById(R.id.tv_ip);

            // This recomputes the card width from onCreateViewHolder and derives a height of
            // width*47/162 using integer division. For 465px this is 21855/162 = 134, which
            // becomes the progress view's top margin.
            int deviceWidth = (ScreenUtils.getDeviceWidth(context) - ScreenUtils.dp2Px(context, 50.0F)) / 2;
            int deviceHeight = deviceWidth * 47 / 162;
            RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) progressView.getLayoutParams();
            layoutParams.topMargin = deviceHeight;
        }

        public void setData(int position) {
            // Holders are recycled, so the animation and progress view are hidden before each
            // bind. Otherwise they could carry over from the row this holder last showed.
            connectedAnimationView.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);
            // The last item is the "connect by IP" entry
            if(getItemCount() - 1 == position) {
                deviceLayout.setBackgroundResource(R.drawable.bg_connect_tv_holder_normal);
                infoLayout.setBackgroundResource(R.drawable.bg_connect_tv_info_normal);
                iconView.setBackgroundResource(R.drawable.icon_tv_exception);

                nameView.setTextColor(ContextCompat.getColor(context, R.color.c_3));
                nameView.setText("通过IP连电视");
                ipView.setVisibility(View.GONE);

                // The click listener is replaced on every bind, so a holder reused for the IP card
                // drops any device listener it had before.
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        context.startActivity(new Intent(context, IPConnectActivity.class));
                        MobclickAgent.onEvent(BaseApplication.getContext(), "remote_input_IP_click");
                    }
                });

            } else {
                // Here position is below devices.size(), because the last position was handled
                // above. A null entry returns with the backgrounds and colors left from the
                // previous bind.
                final DeviceInfoWithStatus mDevice = devices.get(position);
                if(mDevice == null) return;

                int unSelectedNameColor = ContextCompat.getColor(context, R.color.c_3);
                int selectedNameColor = ContextCompat.getColor(context, R.color.c_6);
                int unSelectedIpColor = ContextCompat.getColor(context, R.color.c_3);
                int selectedIpColor = ContextCompat.getColor(context, R.color.c_6);

                nameView.setText(mDevice.getDeviceInfo().getName());
                ipView.setText(mDevice.getDeviceInfo().getIp());
                ipView.setVisibility(View.VISIBLE);

                int status = mDevice.getStatus();

                // The animation is reset on every bind with no repeats, so it plays once, and only
                // when status 2 calls playAnimation.
                connectedAnimationView.setAnimation("tv_connected2x.json");
                connectedAnimationView.setRepeatCount(0);

                // Status 1 shows the progress view with the normal look. Status 2 adds the played
                // animation to the selected look. Status 3 uses the selected look without
                // animation. Statuses 4 to 6 use the normal look.
                switch (status) {
                    case 1:
                        progressView.setVisibility(View.VISIBLE);
                        deviceLayout.setBackgroundResource(R.drawable.bg_connect_tv_holder_normal);
                        infoLayout.setBackgroundResource(R.drawable.bg_connect_tv_info_normal);
                        iconView.setBackgroundResource(R.drawable.icon_tv_normal);
                        nameView.setTextColor(unSelectedNameColor);
                        ipView.setTextColor(unSelectedIpColor);
                        break;
                    // Like case 3, this one uses the selected icon background.
                    case 2:
                        progressView.setVisibility(View.GONE);
                        connectedAnimationView.setVisibility(View.VISIBLE);
                        connectedAnimationView.playAnimation();
                        deviceLayout.setBackgroundResource(R.drawable.bg_connect_tv_holder_selected);
                        infoLayout.setBackgroundResource(R.drawable.bg_connect_tv_info_selected);
                        iconView.setBackgroundResource(R.drawable.icon_tv_selected);
                        nameView.setTextColor(selectedNameColor);
                        ipView.setTextColor(selectedIpColor);
                        break;
                    case 3:
                        progressView.setVisibility(View.GONE);
                        deviceLayout.setBackgroundResource(R.drawable.bg_connect_tv_holder_selected);
                        infoLayout.setBackgroundResource(R.drawable.bg_connect_tv_info_selected);
                        iconView.setBackgroundResource(R.drawable.icon_tv_selected);
                        nameView.setTextColor(selectedNameColor);
                        ipView.setTextColor(selectedIpColor);
                        break;
                    case 4:
                    case 5:
                    case 6:
                        progressView.setVisibility(View.GONE);
                        deviceLayout.setBackgroundResource(R.drawable.bg_connect_tv_holder_normal);
                        infoLayout.setBackgroundResource(R.drawable.bg_connect_tv_info_normal);
                        iconView.setBackgroundResource(R.drawable.icon_tv_normal);
                        nameView.setTextColor(unSelectedNameColor);
                        ipView.setTextColor(unSelectedIpColor);
                        break;
                    default:
                        // For an unlisted status, only a log entry is written, and the backgrounds
                        // and text colors stay as the holder last had them.
                        Log.e(TAG, "no status");
                        break;
                }

                nameView.setText(mDevice.getDeviceInfo().getName());
                ipView.setText(mDevice.getDeviceInfo().getIp());
                // The listener reports the position and device captured in this bind, together
                // with rootView as the clicked view. Nothing happens if no listener has been set.
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(itemClickListener != null) {
                            itemClickListener.onItemClick(rootView, position, mDevice);
                        }
                    }
                });
            }
        }

    }

}
