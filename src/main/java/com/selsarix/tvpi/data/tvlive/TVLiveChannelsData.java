/*
 * One live channel with its current program record and a collected flag.
 */
package com.selsarix.tvpi.data.tvlive;

import java.io.Serializable;

/**
 * Serializable, so the nested TVLiveProgramData must be too, which it is.
 */
public class TVLiveChannelsData implements Serializable {

    /**
     * channel : CCTV1
     * channel_class : 央视频道
     * channel_name : CCTV1
     * channel_poster :
     * program : {"channel":"CCTV1","channel_class":"央视频道","channel_name":"CCTV1","content_name":"回家的诱惑","end_time":1531750612000,"pic":"","program_title":"回家过年（高清 全20集） 待播","source":"","start_time":1531753200000,"tag":""}
     */


    public String channel;
    public String channel_class;
    public String channel_name;
    public String channel_poster;
    public TVLiveProgramData program;
    /**
     * The sample JSON has no key for this flag.
     */
    public boolean isCollected;

}
