/*
 * Wraps a string returnCode and message text around a ReserveList payload.
 */
package com.selsarix.tvpi.data.video;

public class ReserveListResp {
    public String returnCode ;//返回状态码
    public String message ;//消息
    public ReserveList data;
}
