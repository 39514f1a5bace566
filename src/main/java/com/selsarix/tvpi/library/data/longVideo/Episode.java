/*
 * Mutable holder for one episode's playback source, charge and trial data, titles and a selection
 * flag, with no behaviour.
 */
package com.selsarix.tvpi.library.data.longVideo;

public class Episode {
    public int charge_type; // 收费类型
    public int play_type;
    public int segment_index;
    public String video_third_id;
    public String video_url;    // 视频播放地址
    public String source;   // 视频播放源
    public int try_watch_seconds;
    public String third_album_id;
    public String video_title;
    public String video_subtitle; // 视频描述（可以为null）
    public String video_poster; // 视频海报（可以为null）
    public boolean isSelected;  // 是否被选中
}
