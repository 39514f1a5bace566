package com.selsarix.tvpi.data.report;

/**
 * 用户操作行为
 */
public class Behavior {
    //    行为编码:
//            homepage_page_visit : 首页(精选聚合页)
//            smartscreen_page_visit ： 家庭影院聚合页
//            cooficial_page_visit ：片库
//            music_page_visit ：音乐（专辑）
//            app_page_visit: 应用
//            movieappoint_page_visit ：电影预约 finalhomepage_page_visit ：精选全聚合页
//            video_page_visit ：综艺/电视剧  等
//            user_page_visit：个人中心
//    行为类型， 1 简单操作事件,如轻触事件，2 PV事件，用于首页及各首页相关的频道系统
    public String id; // 是	String	行为编码
    /**
     * Optional; may be left null.
     */
    public String pre_id; //否	String	当前页面的上一页 id
    /**
     * An unset type stays 0, which is neither of the two values listed above.
     */
    public int type; //是	Integer	行为类型
    public String video_id; //是	String	视频封面id（编辑模式下），行为不涉及，传空字符串
    public String params; //是	String	视频路由
}
