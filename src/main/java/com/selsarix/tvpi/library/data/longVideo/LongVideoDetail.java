package com.selsarix.tvpi.library.data.longVideo;

import java.io.Serializable;

/**
 * A long video (album) as the detail service sends it in LongVideoDetailResp.data, and as search
 * results nest it under video_detail. Fields follow the server's JSON names.
 */
public class LongVideoDetail implements Serializable {
    public String third_album_id;   // 专辑id
    public String album_title;      // 标题
    public String album_subtitle;   // 副标题，如“28集全”
    public String album_type;       // 长视频 / 短视频
    public String album_actor;      // 演员
    public String album_director;   // 导演
    public String album_desc;       // 简介
    public String album_video_url;
    public String video_poster;     // 海报
    public String source;           // 播放源
    public String source_sign;      // 播放源标识
    public String video_ext;        // JSON text, e.g. {"douban": "4.2"}
    public String score;
    public String tags;
    public int charge_type;         // 收费类型
    public int update_num;          // 已更新集数
    public int total_episodes;      // 总集数
}
