/*
 * Serializable description of one playable video. It holds a play id and a source, plus a
 * VideoInfo block with posters, timing, streams and category, and an Albuminfo block with series
 * details such as episodes and cast. Both blocks start as empty instances, while the streams list
 * inside VideoInfo starts null.
 */
package com.selsarix.tvpi.data.extractor;

import java.io.Serializable;
import java.util.ArrayList;

public class ZJVideo implements Serializable {
    /**
     * Stream type codes matching ZJStream.vide_type: 0 DASH, 1 SS, 2 HLS, 3 other.
     */
    public static final int TYPE_DASH =  0;
    public static final int TYPE_SS =  1;
    public static final int TYPE_HLS =  2;
    public static final int TYPE_OTHER =  3;

    //视频类型 0:长视频; 1:短视频
    public int video_type;

    public String playid;
    public String source;
    public VideoInfo videoinfo = new VideoInfo();
    public Albuminfo albuminfo = new Albuminfo();

    /**
     * This inner class is not static, so each instance refers to its enclosing ZJVideo, and
     * serializing one alone also serializes that outer object.
     */
    public class Albuminfo implements Serializable {
        public String video_poster;//长视频海报
        public int episodes_now_update;//当前更新的集数
        public String video_episodes_name;//长视频当前集数名字
        public String video_episodes_id;//始终为1
        public String release_time;//上映时间
        public String release_area;//上映地域
        public String description;//简介
        public String actor;//演员
        public String director;//导演
        public String tag;//标签
        public int all_episodes;//总集数
    }

    public class VideoInfo implements Serializable {
        public String video_poster;//视频海报
        public String publish_time;//发布时间
        public ArrayList<ZJStream> streams;
        public String play_length;//播放时长
        public String tag;//标签
        public String title;//标题
        public String category;//电影、电视剧、综艺
        public String description;//简介
        public String url;
        public int episodes;//集数
        public String third_id;//媒资ID
    }



}
