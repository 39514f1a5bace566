package com.selsarix.tvpi.data.tvlive;

import java.io.Serializable;

public class TVLiveProgramData implements Serializable {

    /**

     "channel": "CCTV6",
     "channel_class": "央视频道",
     "channel_name": "CCTV6",
     "content_name": "缉毒警察",
     "end_time": 1531745789000,
     "pic": "",
     "program_title": "勇士之歌",
     "source": "",
     "start_time": 1531740000000,
     "tag": ""
     */

    public String channel;
    public String channel_class;
    public String channel_name;
    public String content_name;
    /**
     * long, because the 13-digit sample values exceed int. In the samples end_time can be earlier
     * than start_time, so do not assume they are ordered.
     */
    public long end_time;
    public String pic;
    public String program_title;
    public long start_time;
    public String source;
    public String tag;
}
