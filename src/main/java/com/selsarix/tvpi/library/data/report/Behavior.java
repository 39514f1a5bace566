package com.selsarix.tvpi.library.data.report;

/**
 * @desc : 上报点类
 */
public class Behavior {
    /**
     * 事件id
     */
    public String id;
    /**
     * 事件参数
     */
    public String params;
    /**
     * 类型
     */
    public int type;
    /**
     * 视频id
     */
    public String video_id;
    /**
     * 视频来源id
     */
    public String pre_id;


}
