package com.selsarix.tvpi.module.player.widget;

/**
 * A titled group of related videos in the related-videos list.
 */
public class VideoGroup {
    public final String title;

    public VideoGroup(String title) {
        this.title = title;
    }
}
