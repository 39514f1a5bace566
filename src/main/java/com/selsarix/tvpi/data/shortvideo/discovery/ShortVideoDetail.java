/*
 * Holds one short video's detail together with related short videos and a count of related long
 * videos. The detail and each related entry both reuse ShortVideoListModel, so they share one
 * shape.
 */
package com.selsarix.tvpi.data.shortvideo.discovery;

import com.selsarix.tvpi.data.recommend.ShortVideoListModel;

import java.util.List;

public class ShortVideoDetail {

    /**
     * short_video_detail : {"banner_url":"","approval_num":1,"collect_cnt":1,"container_name":"成语十花八门","container_type":2260,"description":"","dislike_choices":[{"id":30,"name":"内容质量差"}],"is_approval":0,"is_collect":0,"play_length":"78","push_cnt":1,"router":"route://videoplayer/68","source":"youku","title":"成语十花八门·腾讯文娱 出品","video_id":68,"video_poster":"","video_url":""}
     * relate_longvideo_cnt : 0
     * short_video_relate_list : [{"banner_url":"","approval_num":1,"collect_cnt":1,"container_name":"成语十花八门","container_type":2260,"description":"","dislike_choices":[{"id":30,"name":"内容质量差"}],"is_approval":0,"is_collect":0,"play_length":"78","push_cnt":1,"router":"route://videoplayer/68","source":"youku","title":"成语十花八门·腾讯文娱 出品","video_id":68,"video_poster":"","video_url":""}]
     */

    public ShortVideoListModel short_video_detail;
    /**
     * Only a count; the related long videos themselves are not part of this object. The samples
     * send 0.
     */
    public int relate_longvideo_cnt;
    public List<ShortVideoListModel> short_video_relate_list;

}
