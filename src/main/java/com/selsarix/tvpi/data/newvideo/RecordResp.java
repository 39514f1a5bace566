/*
 * Envelope with code, msg, a NewVideo list and has_more.
 */
package com.selsarix.tvpi.data.newvideo;

import java.util.List;

public class RecordResp {

    public int code;
    public String msg;
    public List<NewVideo> data;
    public int has_more;
}
