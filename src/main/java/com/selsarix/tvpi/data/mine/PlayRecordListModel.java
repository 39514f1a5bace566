/*
 * One play record entry: router, poster, title, segment index and last play time, plus two
 * view-state flags.
 */
package com.selsarix.tvpi.data.mine;

/**
 * 播放记录列表数据
 */
public class PlayRecordListModel {

    public int playrecord_id;
    public String router;
    public String video_poster;
    public String video_title;
    public int segment_index;
    public String last_play_time;

    /**
     * Both flags default to false.
     */
    public boolean isSelected;
    public boolean isInEditMode;
}
