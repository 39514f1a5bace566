/*
 * Wraps a numeric code and message text around a single MemberProductsDataModel payload.
 */
package com.selsarix.tvpi.data.vip;

public class MemberProductsListResp  {
    public int code;  //服务器返回代码
    public String msg;  //服务器返回信息

    public MemberProductsDataModel data;         //vip产品列表数据
}
