package com.selsarix.tvpi.data.appstore.apprecommend;

import java.util.List;

/** recommendAppInDetail.html reply: {code, msg, data:[...]}. */
public class AppDetailRecommendResp {
    public int code;
    public String msg;
    public List<AppRecommendData> data;
}
