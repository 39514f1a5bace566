/*
 * Wraps a numeric code and message text around a MemberPrepayDataModel order payload.
 */
package com.selsarix.tvpi.data.vip;

public class MemberPrepayResp {
    public int code;
    public String msg;
    public MemberPrepayDataModel data;         //预支付订单数据
}
