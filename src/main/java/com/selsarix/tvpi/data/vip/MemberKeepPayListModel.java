package com.selsarix.tvpi.data.vip;

/**
 * Timestamps and prices are int fields, so values above 2147483647 cannot be held.
 */
public class MemberKeepPayListModel {

    public String source_sign;   //String	vip来源标识
    public String appcode;  // String	来源appcode
    public int sign_date;  // Int	签约时间（时间戳）
    public int next_sign_date;  // Int	下次签约时间（时间戳）
    public int product_id; //产品id
    public String product_name;  //产品名称
    public int original_price;  // Int	原价
    public int discount_price;  //Int	现价（优惠价）
    public String img_url;  //产品图标

}
