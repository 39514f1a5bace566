/*
 * Wraps a page of recommended topics with status code, message and a has_more value for paging.
 */
package com.selsarix.tvpi.data.recommend;

import java.util.List;

/**
 * {"code":200,"data":[{"poster":"","read_count":2562,"router":"route:\/\/activity\/47","title":"瑞幸咖啡 9.9元买一杯","topic_id":47}],"has_more":0,"msg":"success"}
 */
public class RecommendTopicResp {

    /**
     * code : 200
     * data : [{"poster":"","read_count":2562,"router":"route://activity/47","title":"瑞幸咖啡 9.9元买一杯","topic_id":47}]
     * has_more : 0
     * msg : success
     */

    public int code;
    /**
     * An int rather than a boolean; the sample sends 0.
     */
    public int has_more;
    public String msg;
    public List<RecommendTopicDataModel> data;
}
