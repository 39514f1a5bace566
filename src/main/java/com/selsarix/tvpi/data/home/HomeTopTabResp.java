/*
 * Top tab list response that names the default tab's id alongside code and message.
 */
package com.selsarix.tvpi.data.home;

import java.util.List;

public class HomeTopTabResp {
    public List<HomeTopTabData> top_tabs;
    public int default_top_tab_id;
    public int code;
    public String msg;
}
