/*
 * Detail response pairing a status code and message with one LongVideoDetail.
 */
package com.selsarix.tvpi.data.longVideo;

public class LongVideoDetailResp {
    public int code ;
    public String msg;
    public LongVideoDetail data;
}
