/*
 * Response wrapper pairing a code and message with one LongVideoDetail.
 */
package com.selsarix.tvpi.library.data.longVideo;

public class LongVideoDetailResp {
    public int code;
    public String msg;
    public LongVideoDetail data;
}
