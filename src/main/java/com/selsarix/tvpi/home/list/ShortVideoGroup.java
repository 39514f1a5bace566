/*
 * Pairs one short-video model with its list of related long videos, so a single list row can carry
 * both. The constructor stores the given references unchanged.
 */
package com.selsarix.tvpi.home.list;

import com.selsarix.tvpi.data.category.LongVideoListModel;
import com.selsarix.tvpi.data.recommend.ShortVideoListModel;

import java.util.List;

public class ShortVideoGroup {
    public ShortVideoListModel shortVideo;
    public List<LongVideoListModel> longVideos;

    public ShortVideoGroup(ShortVideoListModel shortVideo, List<LongVideoListModel> longVideos) {
        this.shortVideo = shortVideo;
        this.longVideos = longVideos;
    }
}
