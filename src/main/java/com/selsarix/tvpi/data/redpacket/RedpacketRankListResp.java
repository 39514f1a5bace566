/*
 * Wraps a rank-list page with has_more and total_num counts.
 */
package com.selsarix.tvpi.data.redpacket;

import java.util.List;

/**
 * {"msg":"success","code":"200","data":[{"name":"","avatar":"","gold":1,"integral":0,"mobile":"","today_times":0,"balance":0,"address":""}],"has_more":0,"total_num":1}
 */
public class RedpacketRankListResp {
    /**
     * msg : success
     * code : 200
     * data : [{"name":"","avatar":"","gold":1,"integral":0,"mobile":"","today_times":0,"balance":0,"address":""}]
     * has_more : 0
     * total_num : 1
     */

    public String msg;
    /**
     * A String, because the sample sends code as "200" in quotes; compare it as text, not against
     * the int codes that other replies use.
     */
    public String code;
    public int has_more;
    public int total_num;
    public List<RedpacketRankList> data;

}
