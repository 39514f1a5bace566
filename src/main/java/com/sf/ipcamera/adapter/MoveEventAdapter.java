/*
 * Lists motion-event time ranges. Each row shows the event description, its HH:mm start time and a
 * snapshot, and the checked row is highlighted with an animated play icon. setData copies the
 * items into the adapter's own list. setCloudSecret supplies the key used when a snapshot loads
 * through decryption. Taps go, with their bound position, to the listener set through
 * setOnItemClick.
 */
package com.sf.ipcamera.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sf.ipcamera.R;
import com.sf.ipcamera.upgrade.TimeRangeItem;
import com.tuya.drawee.view.DecryptImageView;
import com.tuya.smart.camera.middleware.cloud.bean.TimeRangeBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MoveEventAdapter extends RecyclerView.Adapter<MoveEventAdapter.MoveEventViewHolder> {

    private final List<TimeRangeItem> items = new ArrayList<>();
    private Context context;
    /**
     * Read on every bind, so rows bound before it is set load their snapshots without it until
     * they are rebound.
     */
    public String cloudSecret;

    static class MoveEventViewHolder extends RecyclerView.ViewHolder {
        DecryptImageView snapshotView;
        TextView titleText;
        TextView subtitleText;
        ImageView playIcon;

        public MoveEventViewHolder(View itemView) {
            super(itemView);
            snapshotView = itemView.findViewById(R.id.img_icon_move_event_item);
            titleText = itemView.findViewById(R.id.txt_title_move_event_item);
            subtitleText = itemView.findViewById(R.id.txt_subtitle_move_event_item);
            playIcon = itemView.findViewById(R.id.img_play_move_event_item);
        }

        private void loadSnapshot(TimeRangeBean timeRangeBean, String cloudSecret) {
            // A version 2 snapshot with a non-empty secret passes the secret's bytes to the view.
            // Any other version, or a null or empty secret, loads the URL directly.
            if (timeRangeBean.getV() == 2 && !TextUtils.isEmpty(cloudSecret)) {
//           以下为加密加载实现
                snapshotView.setImageURI(timeRangeBean.getSnapshotUrl(),
                        cloudSecret.getBytes());
            } else {
//           以下为非加密加载实现
                snapshotView.setImageURI(timeRangeBean.getSnapshotUrl());
            }
        }

    }

    public List<TimeRangeItem> getData() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setCloudSecret(String cloudSecret) {
        this.cloudSecret = cloudSecret;
    }

    /**
     * A null list empties the adapter. Items are copied rather than kept by reference.
     */
    public void setData(List<TimeRangeItem> moveEvents) {
        items.clear();
        if (moveEvents != null)
            items.addAll(moveEvents);
        notifyDataSetChanged();
    }

    public interface OnMoveEventClickListener {

        void onItemClick(View view, int position);
    }

    private OnMoveEventClickListener listener;

    public void setOnItemClick(OnMoveEventClickListener listener1) {
        this.listener = listener1;
    }

    /**
     * Takes epoch milliseconds, since SimpleDateFormat.format accepts a Number as a millisecond
     * time. A start of 3600 seconds arrives as 3600000 and is shown in the default time zone.
     */
    private String formatStartTime(long startTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(startTime);
    }

    @Override
    public void onBindViewHolder(@NonNull final MoveEventViewHolder holder, int position) {
        final TimeRangeItem timeRangeItem = items.get(position);
        TimeRangeBean timeRangeBean = timeRangeItem.getTimeRangeBean();
        holder.titleText.setText(timeRangeBean.getDescribe());
        // Start times are in seconds, so they are scaled by 1000L before formatting.
        holder.subtitleText.setText(formatStartTime(timeRangeBean.getStartTime() * 1000L) + "");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(holder.itemView, position);
                }
            }
        });

        // The checked row gets a tinted background and a play icon. The drawable set on the icon
        // must be an AnimationDrawable, because it is cast and started. Unchecked rows reset both,
        // since views are recycled.
        if (timeRangeItem.isChecked()) {
            holder.itemView.setBackgroundColor(Color.parseColor("#05000000"));
            holder.playIcon.setVisibility(View.VISIBLE);
            holder.playIcon.setBackgroundResource(R.drawable.play);
            AnimationDrawable animationDrawable = (AnimationDrawable) holder.playIcon.getBackground();
            animationDrawable.start();
        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#FFF8F8F8"));
            holder.playIcon.setVisibility(View.GONE);
        }

        holder.loadSnapshot(timeRangeItem.getTimeRangeBean(), cloudSecret);
    }

    public MoveEventAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public MoveEventViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View moveEventView = inflater.inflate(R.layout.move_event_list, parent, false);
        return new MoveEventViewHolder(moveEventView);
    }
}
