package com.selsarix.tvpi.data.longVideo;

import java.io.Serializable;

/**
 * Older twin of library.data.longVideo.LongVideoDetail (same JSON), the type of
 * data.longVideo.LongVideoDetailResp.data.
 */
public class LongVideoDetail implements Serializable {
    public String third_album_id;
    public String album_title;
    public String album_subtitle;
    public String album_type;
    public String album_actor;
    public String album_director;
    public String album_desc;
    public String album_video_url;
    public String video_poster;
    public String source;
    public String source_sign;
    public String video_ext;
    public String score;
    public String tags;
    public int charge_type;
    public int update_num;
    public int total_episodes;
}
