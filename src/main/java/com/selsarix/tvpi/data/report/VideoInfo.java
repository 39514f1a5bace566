package com.selsarix.tvpi.data.report;

/**
 * 視頻信息
 */
public class VideoInfo {

    public String title; //标题
    public String poster_v; //视频竖封面图
    public String poster_h; //视频横封面图
    public String video_id; //视频的id
    public String album_id; //专辑id
    /**
     * Use the listed values exactly as spelled, including choesen.
     */
    public String video_type; //视频播放类型，内容集(video/音频) / choesen(精选) / choesen_list(主播列表)
    public String router; //视频路由
    public String category; //属于哪个频道(对应homepage ) choesen / hdmall / video / mainprogram /music /choesen_main
    /**
     * Both flags default to false when unset.
     */
    public boolean isInEditMode; //是否处于编辑模式,true表示编辑模式，false不是编辑模式
    public boolean isSelected; //当前是否处于选中状态，true表示选中
}
