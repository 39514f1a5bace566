/*
 * Wraps a string returnCode and message text around a single Video payload.
 */
package com.selsarix.tvpi.data.video;

public class VideoResp {
    public String returnCode ;//返回状态码
    public String message ;//消息
    public Video data;
}
