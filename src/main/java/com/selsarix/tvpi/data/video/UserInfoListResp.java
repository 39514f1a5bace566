/*
 * Wraps a string returnCode and message text around a UserInfoList payload.
 */
package com.selsarix.tvpi.data.video;

public class UserInfoListResp {
    public String returnCode ;//返回状态码
    public String message ;//消息
    public UserInfoList data;
}
