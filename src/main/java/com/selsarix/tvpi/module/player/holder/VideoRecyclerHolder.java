package com.selsarix.tvpi.module.player.holder;

import android.content.Context;
import android.view.View;

import com.selsarix.tvpi.module.player.listitem.VideoListViewHolder;

/**
 * The short-video row of the discovery lists (VideoRecyclerAdapter, HomeVideoAdapter): the same
 * row as VideoListViewHolder, whose click listener those adapters call ItemClickListener.
 */
public class VideoRecyclerHolder extends VideoListViewHolder {

    public interface ItemClickListener extends VideoListViewHolder.OnItemClickListener {
    }

    public VideoRecyclerHolder(Context context, View itemView) {
        super(context, itemView);
    }
}
