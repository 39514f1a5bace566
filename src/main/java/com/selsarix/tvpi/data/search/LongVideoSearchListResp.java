/*
 * Wraps a long-video search reply: a list of LongVideoSearchResultItem entries with code, msg and
 * has_more. Each entry nests a video_detail object and an episodes_list array, as the sample
 * shows.
 */
package com.selsarix.tvpi.data.search;

import java.util.List;

/**
 * {"data":[{"episodes_list":[{"episode_router":"route://videoplayer/8118777","episode_title":"1529","episode_url":"","episode_num":1,"episode_price":0,"charge_type":0}],"play_length":"61","router":"route://videodetail/8118777","video_detail":{"album_actor":"钟至翰,任青媛","album_subtitle":"28集全","album_title":"1529","album_type":"长视频","album_video_url":"","charge_type":0,"source":"restatic","source_sign":"taiju","third_album_id":"0aef2f5837a54956a7586690ceece4f1","update_num":3,"video_ext":"{\"douban\": \"4.2\", \"default_keyword\": \"\"}","video_poster":""},"video_id":8118777,"video_poster":"","video_title":"1529"}],"has_more":0,"code":200,"msg":"success"}
 */
public class LongVideoSearchListResp {

    /**
     * data : [{"episodes_list":[{"episode_router":"route://videoplayer/8118777","episode_title":"1529","episode_url":"","episode_num":1,"episode_price":0,"charge_type":0}],"play_length":"61","router":"route://videodetail/8118777","video_detail":{"album_actor":"钟至翰,任青媛","album_subtitle":"28集全","album_title":"1529","album_type":"长视频","album_video_url":"","charge_type":0,"source":"restatic","source_sign":"taiju","third_album_id":"0aef2f5837a54956a7586690ceece4f1","update_num":3,"video_ext":"{\"douban\": \"4.2\", \"default_keyword\": \"\"}","video_poster":""},"video_id":8118777,"video_poster":"","video_title":"1529"}]
     * has_more : 0
     * code : 200
     * msg : success
     */

    public int has_more;
    public int code;
    public String msg;
    /**
     * In the sample, play_length arrives as the string "61". video_detail's video_ext is a string
     * holding escaped JSON, so it needs a second parse to reach the fields inside. Each router
     * ends with the video_id, here 8118777.
     */
    public List<LongVideoSearchResultItem> data;
}
