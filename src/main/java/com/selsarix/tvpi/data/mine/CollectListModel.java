/*
 * One collected video entry plus two view-state flags.
 */
package com.selsarix.tvpi.data.mine;

/**
 * 收藏列表数据
 */
public class CollectListModel {

    public int collect_id;
    public String router;
    public String video_title;
    public String collect_time;
    public String video_poster;

    /**
     * Both flags start false and sit beside the entry fields.
     */
    public boolean isSelected;
    public boolean isInEditMode;
}
