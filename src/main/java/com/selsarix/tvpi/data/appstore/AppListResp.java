package com.selsarix.tvpi.data.appstore;

/** appList.html / searchAppEx.html reply: {code, msg, data:{appList:[...], total}}. */
public class AppListResp {
    public int code;
    public String msg;
    public AppListData data;
}
