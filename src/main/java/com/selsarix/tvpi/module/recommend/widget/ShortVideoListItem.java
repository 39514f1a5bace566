/*
 * Holds the short videos for one row; Video2ColumnViewBinder shows only the entry at index 0.
 */
package com.selsarix.tvpi.module.recommend.widget;

import com.selsarix.tvpi.data.recommend.ShortVideoListModel;

import java.util.List;

public class ShortVideoListItem {
    public List<ShortVideoListModel> shortVideos;

    public ShortVideoListItem(List<ShortVideoListModel> shortVideos) {
        this.shortVideos = shortVideos;
    }
}
