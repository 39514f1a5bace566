/*
 * Wraps a short-video detail reply as a list of ShortVideoDetail entries with code, msg and
 * has_more.
 */
package com.selsarix.tvpi.data.shortvideo.discovery;

import java.util.List;

/**
 * {"code":200,"data":[{"short_video_detail":{"banner_url":"","approval_num":0,"collect_cnt":0,"container_name":"选集视频:海贼王","container_type":2220,"description":"海贼王动画","is_approval":0,"is_collect":0,"play_length":"600","push_cnt":0,"router":"route://videoplayer/31045","source":"youku","title":"海贼王动画播放","video_id":31045,"video_poster":"","video_url":""},"relate_longvideo_cnt":0,"short_video_relate_list":[]}],"has_more":0,"msg":"id为101或不存在或视频已下线!"}
 */
public class ShortVideoDetailResp {
    /**
     * code : 200
     * data : [{"short_video_detail":{"banner_url":"","approval_num":0,"collect_cnt":0,"container_name":"选集视频:海贼王","container_type":2220,"description":"海贼王动画","is_approval":0,"is_collect":0,"play_length":"600","push_cnt":0,"router":"route://videoplayer/31045","source":"youku","title":"海贼王动画播放","video_id":31045,"video_poster":"","video_url":""},"relate_longvideo_cnt":0,"short_video_relate_list":[]}]
     * has_more : 0
     * msg : id为101或不存在或视频已下线!
     */

    public int code;
    public int has_more;
    /**
     * The sample pairs code 200 with a msg other than success, reporting the id as missing or
     * offline, yet still fills data. So code alone does not show that the lookup found a playable
     * video.
     */
    public String msg;
    /**
     * The sample's short_video_relate_list is empty.
     */
    public List<ShortVideoDetail> data;
}
