/*
 * Feeds discovery entries to VideoRecyclerHolder rows, each built from one entry's short video and
 * its long-video list. On every bind the holder gets a reference to this adapter and a click
 * callback that forwards the position to the listener set with setOnItemClickListener. The items
 * list starts empty. addAll replaces it and addMore appends to it, and both refresh the whole
 * list.
 */
package com.selsarix.tvpi.module.player.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.data.discovery.DiscoveryData;
import com.selsarix.tvpi.module.player.holder.VideoRecyclerHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:发现界面视频适配器
 */
public class VideoRecyclerAdapter extends RecyclerView.Adapter {
    private static final String TAG = "RecyclerNormalAdapter";
    private List<DiscoveryData> items = null;
    private Context context = null;

    public VideoRecyclerAdapter(Context cxt) {
        this.items = new ArrayList<>();
        context = cxt;
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the entry backing a row. A position outside the list throws
     * IndexOutOfBoundsException.
     */
    public DiscoveryData getItem(int position) {
        return this.items.get(position);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the context given to the constructor rather than the parent's context.
        View v = LayoutInflater.from(context).inflate(R.layout.list_video_item_normal, parent, false);
        RecyclerView.ViewHolder holder = new VideoRecyclerHolder(context, v);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder only ever creates VideoRecyclerHolder.
        VideoRecyclerHolder recyclerItemViewHolder = (VideoRecyclerHolder) holder;
        recyclerItemViewHolder.setRecyclerBaseAdapter(this);
        // A fresh callback is attached on each bind. The listener field is checked when a click
        // happens, so a listener set after binding still receives clicks.
        recyclerItemViewHolder.setViewHolderClicks(new VideoRecyclerHolder.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Log.d(TAG, "onItemClick: " + position);
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });

        // Both parts of the same entry are handed to the holder together with the position it
        // reports back on click.
        recyclerItemViewHolder.onBind(position, items.get(position).shortvideo, items.get(position).longvideos);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses one fixed view type, so any holder can be recycled for any position.
        return 1;
    }

    /**
     * Passing null here, or to addMore, makes ArrayList.addAll throw NullPointerException. In
     * addAll this happens after the old items are already cleared.
     */
    public void addAll(List<DiscoveryData> data) {
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    public void addMore(List<DiscoveryData> data) {
        items.addAll(data);
        notifyDataSetChanged();
    }

}
