/*
 * Playback entry: video id, play and charge types, trial seconds, URL.
 */
package com.selsarix.tvpi.library.data.longVideo;

public class PlaySource {
    public String video_third_id;
    public int play_type;
    public int charge_type; // 收费类型
    public int try_watch_seconds;   // 试看的秒数
    public String video_url;
}
