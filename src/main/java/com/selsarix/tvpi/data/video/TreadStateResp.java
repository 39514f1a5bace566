/*
 * Wraps a string returnCode and message text around a single TreadState payload.
 */
package com.selsarix.tvpi.data.video;

public class TreadStateResp {
    public String returnCode ;//返回状态码
    public String message ;//消息
    public TreadState data;
}
