/*
 * Maps one entry of a recommendation detail reply: a list of video records plus a picture, a text
 * line and a read count, with field names matching the JSON keys in the sample.
 */
package com.selsarix.tvpi.data.recommend;

import java.util.List;

/**
 * {"video_info":[{"album_subtitle":"全3集","album_title":"瓶子","charge_type":0,"description":"【冷酷哥】狂虐渣女“娇太太” 《瓶子》","director":"宋世雄","is_collect":0,"router":"","score":"9.0","source":"优酷","source_sign":"youku","third_album_id":"063a824b74c74b7491f40797a63031ac","video_poster":"","video_url":""}],"one_pic":"","one_word":"","read_count":37591}
 */
public class RecommendDetailDataModel {

    /**
     * video_info : [{"album_subtitle":"全3集","album_title":"瓶子","charge_type":0,"description":"【冷酷哥】狂虐渣女“娇太太” 《瓶子》","director":"宋世雄","is_collect":0,"router":"","score":"9.0","source":"优酷","source_sign":"youku","third_album_id":"063a824b74c74b7491f40797a63031ac","video_poster":"","video_url":""}]
     * one_pic :
     * one_word :
     * read_count : 37591
     */

    public String one_pic;
    public String one_word;
    public int read_count;
    /**
     * Element type is RecommendDetailVideoInfoModel; the sample holds a single record.
     */
    public List<RecommendDetailVideoInfoModel> video_info;
}
