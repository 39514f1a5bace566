/*
 * Reads live-TV categories as bare strings; the status comes in ret, not code.
 */
package com.selsarix.tvpi.data.tvlive;

import java.util.List;

public class TVLiveCategoryResp {

    /**
     * msg : success
     * ret : 200
     * data : ["央视频道","卫视频道","地方频道","专业频道","明星频道","境外频道","影视频道","少儿频道"]
     */

    public String msg;
    public int ret;
    public List<String> data;
}
