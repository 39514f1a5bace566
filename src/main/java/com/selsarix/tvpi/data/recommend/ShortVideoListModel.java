package com.selsarix.tvpi.data.recommend;

import com.selsarix.tvpi.data.category.MultiTypeEnum;

import java.util.List;

/**
 * One short-video entry, shared by the recommend list and by both parts of ShortVideoDetail.
 */
public class ShortVideoListModel {

    /**
     * banner_url : ""
     * approval_num : 1
     * collect_cnt : 1
     * container_name : 成语十花八门
     * container_type : 2260
     * description :
     * dislike_choices : [{"id":30,"name":"内容质量差"}]
     * is_approval : 0
     * is_collect : 0
     * play_length : 78
     * push_cnt : 1
     * router : route://videoplayer/68
     * source : youku
     * title : 成语十花八门·腾讯文娱 出品
     * video_id : 68
     * video_poster :
     * video_url :
     */

    public String container_name;
    /**
     * The reply sends a number here (2260 in the sample), so parsing depends on mapping that
     * number to a MultiTypeEnum value.
     */
    public MultiTypeEnum container_type;
    public String description;
    public int is_approval;
    public int is_collect;
    /**
     * Text in the reply ("78"), so parse it before doing arithmetic.
     */
    public String play_length;
    public String router;
    public String source;
    public String title;
    public String video_poster;
    public String video_url;
    public int approval_num;
    public int collect_cnt;
    public List<DislikeChoice> dislike_choices;
    public int push_cnt;
    public int video_id;

    /**
     * No key in the sample payload matches this name.
     */
    public String classifyTitle;

}
