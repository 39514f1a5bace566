/*
 * Envelope with code, msg and a list of NewVideoCategory.
 */
package com.selsarix.tvpi.data.newvideo;

import java.util.List;

public class NewVideoCategoryResp {
    public int code;
    public String msg;
    public List<NewVideoCategory> data;
}
