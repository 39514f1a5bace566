/*
 * Wraps a string returnCode and message text around a VideoList payload.
 */
package com.selsarix.tvpi.data.video;

public class VideoListResp {
    public String returnCode ;//返回状态码
    public String message ;//消息

    public VideoList data;
}
