/*
 * Wraps a numeric code and message text around a list of Video entries.
 */
package com.selsarix.tvpi.data.video;

import java.util.List;

public class ShortVideoListResp {
    public int code;
    public String msg;
    public List<Video> data;
}
