/*
 * One playable source: third-party id, charge and play type, trial seconds, URL.
 */
package com.selsarix.tvpi.data.longVideo;

public class PlaySource {
    public String video_third_id;
    public int charge_type;
    public int play_type;
    public int try_watch_seconds;
    public String video_url;
}
