/*
 * Wraps a short-video search reply: code, msg, a has_more int and VideoSearchResultItem entries.
 * Each sample item also carries container_id, container_name and container_value keys, for which
 * VideoSearchResultItem declares no field. container_value is itself a string of escaped JSON.
 */
package com.selsarix.tvpi.data.search;

import java.util.List;

/**
 * {"data":[{"play_length":"9","router":"route://videoplayer/64","video_id":64,"video_poster":"","video_title":"破","container_id":6,"container_name":"猫耳FM出品","container_type":"选集视频","container_value":"{\"container_poster\": \"\", \"router\": \"route://videos/6\", \"is_current\": true}"},{"play_length":"9","router":"route://videoplayer/66","video_id":66,"video_poster":"","video_title":"攻","container_id":6,"container_name":"猫耳FM出品","container_type":"选集视频","container_value":"{\"container_poster\": \"\", \"router\": \"route://videos/6\", \"is_current\": true}"},{"play_length":"9","router":"route://videoplayer/67","video_id":67,"video_poster":"","video_title":"守","container_id":6,"container_name":"猫耳FM出品","container_type":"选集视频","container_value":"{\"container_poster\": \"\", \"router\": \"route://videos/6\", \"is_current\": true}"},{"play_length":"9","router":"route://videoplayer/65","video_id":65,"video_poster":"","video_title":"守","container_id":6,"container_name":"猫耳FM出品","container_type":"选集视频","container_value":"{\"container_poster\": \"\", \"router\": \"route://videos/6\", \"is_current\": true}"}],"has_more":0,"code":200,"msg":"success"}
 */
public class VideoSearchListResp {

    /**
     * data : [{"play_length":"9","router":"route://videoplayer/64","video_id":64,"video_poster":"","video_title":"破","container_id":6,"container_name":"猫耳FM出品","container_type":"选集视频","container_value":"{\"container_poster\": \"\", \"router\": \"route://videos/6\", \"is_current\": true}"},{"play_length":"9","router":"route://videoplayer/66","video_id":66,"video_poster":"","video_title":"攻","container_id":6,"container_name":"猫耳FM出品","container_type":"选集视频","container_value":"{\"container_poster\": \"\", \"router\": \"route://videos/6\", \"is_current\": true}"},{"play_length":"9","router":"route://videoplayer/67","video_id":67,"video_poster":"","video_title":"守","container_id":6,"container_name":"猫耳FM出品","container_type":"选集视频","container_value":"{\"container_poster\": \"\", \"router\": \"route://videos/6\", \"is_current\": true}"},{"play_length":"9","router":"route://videoplayer/65","video_id":65,"video_poster":"","video_title":"守","container_id":6,"container_name":"猫耳FM出品","container_type":"选集视频","container_value":"{\"container_poster\": \"\", \"router\": \"route://videos/6\", \"is_current\": true}"}]
     * has_more : 0
     * code : 200
     * msg : success
     */

    public int has_more;
    /**
     * The sample sends 0 here alongside four items.
     */
    public int code;
    public String msg;
    public List<VideoSearchResultItem> data;
}
