/*
 * Response wrapping recommendation groups with a status code and message.
 */
package com.selsarix.tvpi.data.home;

import java.util.List;

public class HomeRecommendListResp {
    public List<HomeRecommend> data;
    public int code;
    public String msg;
}
