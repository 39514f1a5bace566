/*
 * One episode of a long video: play address, charge and play type, trial seconds, poster, source
 * and a selection flag.
 */
package com.selsarix.tvpi.data.longVideo;

public class Episode {

    public int segment_index;
    public String video_third_id;
    public String video_title;
    public String video_subtitle;
    public int charge_type;
    public int play_type;
    public int try_watch_seconds;
    public String video_url;
    public String third_album_id;
    public String video_poster;
    public String source;

    public boolean isSelected;
}
