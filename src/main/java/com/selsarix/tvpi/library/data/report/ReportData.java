package com.selsarix.tvpi.library.data.report;

/**
 * @desc : 上报数据类
 */

public class ReportData {
    /**
     * 电视mac地址
     */
    public String tv_mac;
    /**
     * 上报点信息
     */
    public Behavior behavior;
}
