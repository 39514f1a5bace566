/*
 * Envelope with code, msg, NewVideoListData containers and an integer has_more.
 */
package com.selsarix.tvpi.data.newvideo;

import java.util.List;

public class NewVideoListResp {

    public int code;
    public String msg;
    public List<NewVideoListData> data;
    public int has_more;
}
