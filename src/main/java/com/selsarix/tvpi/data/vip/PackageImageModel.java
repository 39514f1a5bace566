package com.selsarix.tvpi.data.vip;

public class PackageImageModel {
    public int id; // id： Int	终端业务id
    public String title;  // title： String	标题
    public String poster;  // poster： String	海报
    /**
     * routers holds a single String value, not a list.
     */
    public String routers;  // routers： String	路由
}
