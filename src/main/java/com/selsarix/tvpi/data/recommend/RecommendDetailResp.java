/*
 * Wraps a recommendation detail reply: a status code, a message and a list of
 * RecommendDetailDataModel entries, matching the sample envelope where code 200 pairs with msg
 * success.
 */
package com.selsarix.tvpi.data.recommend;

import java.util.List;

/**
 * {"code":200,"data":[{"video_info":[{"album_subtitle":"全3集","album_title":"瓶子","charge_type":0,"description":"【冷酷哥】狂虐渣女“娇太太” 《瓶子》","director":"宋世雄","is_collect":0,"router":"","score":"9.0","source":"优酷","source_sign":"youku","third_album_id":"063a824b74c74b7491f40797a63031ac","video_poster":"","video_url":""}],"one_pic":"","one_word":"","read_count":37591}],"msg":"success"}
 */
public class RecommendDetailResp {

    /**
     * code : 200
     * data : [{"video_info":[{"album_subtitle":"全3集","album_title":"瓶子","charge_type":0,"description":"【冷酷哥】狂虐渣女“娇太太” 《瓶子》","director":"宋世雄","is_collect":0,"router":"","score":"9.0","source":"优酷","source_sign":"youku","third_album_id":"063a824b74c74b7491f40797a63031ac","video_poster":"","video_url":""}],"one_pic":"","one_word":"","read_count":37591}]
     * msg : success
     */

    public int code;
    public String msg;
    /**
     * A list, although the sample carries exactly one entry, at index 0.
     */
    public List<RecommendDetailDataModel> data;
}
