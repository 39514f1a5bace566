package com.selsarix.tvpi.data.appstore;

/** appDetail.html reply: {code, msg, data:{the app}}; data is absent when the app is unknown. */
public class AppDetailResp {
    public int code;
    public String msg;
    public AppModel data;
}
