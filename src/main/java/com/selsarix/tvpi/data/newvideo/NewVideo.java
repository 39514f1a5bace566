/*
 * One video item with id, title, links, play statistics and episode fields, most of them held as
 * strings.
 */
package com.selsarix.tvpi.data.newvideo;

public class NewVideo {

    public int video_id;
    public String title;
    public String video_url;
    public String router;
    public String video_poster;
    public String play_length;
    public String play_count;
    public String play_times;
    public String source;
    public String last_play_time;
    public int is_click;
    public String video_episodes_id;
    public int episodes_now_update;

    /**
     * The only boolean here; is_click is kept as an int instead.
     */
    public boolean reserve_state;
}
