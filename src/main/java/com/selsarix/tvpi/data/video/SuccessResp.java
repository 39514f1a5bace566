package com.selsarix.tvpi.data.video;

/**
 * Outcome appears twice: a String returnCode and the boolean data success flag.
 */
public class SuccessResp {

    public String returnCode ;//返回状态码
    public String message ;//消息
    public boolean data;     //true 操作成功 false  操作失败;
}
