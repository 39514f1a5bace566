package com.selsarix.tvpi.data.recommend;

/**
 {"album_subtitle":"全3集","album_title":"瓶子","charge_type":0,"description":"【冷酷哥】狂虐渣女“娇太太” 《瓶子》","director":"宋世雄","is_collect":0,"router":"","score":"9.0","source":"优酷","source_sign":"youku","third_album_id":"063a824b74c74b7491f40797a63031ac","video_poster":"","video_url":""}
 */
public class RecommendDetailVideoInfoModel {

    /**
     * album_subtitle : 全3集
     * album_title : 瓶子
     * charge_type : 0
     * description : 【冷酷哥】狂虐渣女“娇太太” 《瓶子》
     * director : 宋世雄
     * is_collect : 0
     * router :
     * score : 9.0
     * source : 优酷
     * source_sign : youku
     * third_album_id : 063a824b74c74b7491f40797a63031ac
     * video_poster :
     * video_url :
     */

    public String album_subtitle;
    public String album_title;
    /**
     * charge_type and is_collect are int flags, both 0 in the sample, not booleans.
     */
    public int charge_type;
    public String description;
    public String director;
    public int is_collect;
    public String router;
    /**
     * Kept as text ("9.0" in the sample), so parse it before comparing scores as numbers.
     */
    public String score;
    public String source;
    /**
     * In the sample source holds display text while source_sign holds a lowercase key.
     */
    public String source_sign;
    public String third_album_id;
    public String video_poster;
    public String video_url;
    /**
     * No actor key appears in the sample, so this keeps its default when the reply omits it.
     */
    public String actor;
}
