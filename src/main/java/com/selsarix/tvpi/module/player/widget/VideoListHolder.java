package com.selsarix.tvpi.module.player.widget;

import com.selsarix.tvpi.data.category.LongVideoListModel;

import java.util.List;

/**
 * One row of the related-videos list: the (up to three) long videos shown side by side.
 */
public class VideoListHolder {
    public final List<LongVideoListModel> videos;

    public VideoListHolder(List<LongVideoListModel> videos) {
        this.videos = videos;
    }
}
