/*
 * Envelope with code, msg, total, a list of CollectListModel and an integer has_more.
 */
package com.selsarix.tvpi.data.mine;

import java.util.List;

public class CollectListResp {

    public int code;
    public String msg;
    public int total;//收藏视频个数
    public List<CollectListModel> data;
    public int has_more;
}
