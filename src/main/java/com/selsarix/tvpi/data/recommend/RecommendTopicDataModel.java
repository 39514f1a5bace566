package com.selsarix.tvpi.data.recommend;

/**
 {"poster":"","read_count":2562,"router":"route:\/\/activity\/47","title":"瑞幸咖啡 9.9元买一杯","topic_id":47}
 */
public class RecommendTopicDataModel {

    /**
     * poster :
     * read_count : 2562
     * router : route://activity/47
     * title : 瑞幸咖啡 9.9元买一杯
     * topic_id : 47
     */

    public String poster;
    public int read_count;
    public String router;
    public String title;
    public int topic_id;
}
