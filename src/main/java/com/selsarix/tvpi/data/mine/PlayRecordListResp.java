/*
 * Envelope with code, msg, total, a list of PlayRecordListModel and has_more.
 */
package com.selsarix.tvpi.data.mine;

import java.util.List;

public class PlayRecordListResp {

    public int code;
    public String msg;
    public int total;
    public List<PlayRecordListModel> data;
    public int has_more;
}
