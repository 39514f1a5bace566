/*
 * Wraps a short-video list reply: status code, message, a has_more int and ShortVideoListModel
 * entries.
 */
package com.selsarix.tvpi.data.recommend;

import java.util.List;

/**
 * data : [{"banner_url":"","approval_num":1,"collect_cnt":1,"container_name":"成语十花八门","container_type":2260,"description":"","dislike_choices":[{"id":30,"name":"内容质量差"}],"is_approval":0,"is_collect":0,"play_length":"78","push_cnt":1,"router":"route://videoplayer/68","source":"youku","title":"成语十花八门·腾讯文娱 出品","video_id":68,"video_poster":"","video_url":""}]
 * has_more : 0
 * code : 200
 * msg : success
 */
public class ShortVideoListResp {

    public int has_more;
    public int code;
    public String msg;
    /**
     * In the sample each entry nests a dislike_choices list, and container_type arrives as the
     * number 2260 but is declared MultiTypeEnum.
     */
    public List<ShortVideoListModel> data;
}
