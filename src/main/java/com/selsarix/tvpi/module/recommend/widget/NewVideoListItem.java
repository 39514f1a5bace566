/*
 * Holds the videos for one three-column row; Video3ColumnViewBinder reads indices 0, 1 and 2.
 */
package com.selsarix.tvpi.module.recommend.widget;

import com.selsarix.tvpi.data.newvideo.NewVideo;

import java.util.List;

public class NewVideoListItem {
    public List<NewVideo> videos;

    public NewVideoListItem(List<NewVideo> videos) {
        this.videos = videos;
    }
}
