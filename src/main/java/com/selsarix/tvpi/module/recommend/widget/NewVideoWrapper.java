package com.selsarix.tvpi.module.recommend.widget;

import com.selsarix.tvpi.data.newvideo.NewVideo;

/**
 * Row model of Video1ColumnViewBinder: one video on a row of its own.
 */
public class NewVideoWrapper {
    public NewVideo video;

    public NewVideoWrapper(NewVideo video) {
        this.video = video;
    }
}
