package com.selsarix.tvpi.data.extractor;

import java.io.Serializable;

public class ZJStream implements Serializable {

    public String play_url;
    public int width;
    public int heigth;
    public String definition;
    /**
     * The codes below match ZJVideo.TYPE_DASH through TYPE_OTHER.
     */
    public int vide_type;

//    play_url | 站点视频对应的清晰度地址
//    width | 视频的宽
//    heigth | 视频的高
//    definition | 视频对应的清晰度
    //vide_type:
    // 0:      DASH
    // 1:      SS
    // 2:      HLS
    // 3:      other
}
