/*
 * Wraps a numeric code and message text around a single MemberWXPrepayResultDataModel payload.
 */
package com.selsarix.tvpi.data.vip;

public class MemberWXPrepayResultResp {
    public int code;
    public String msg;
    public MemberWXPrepayResultDataModel data;
}
