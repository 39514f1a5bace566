package com.selsarix.tvpi.data.vip;

public class MemberProductsDataProductsModel {

    public int product_id; // Int	产品id
    public String product_name;  // String	产品名称
    public int original_price;  // Int	原价
    public int discount_price;  // Int	现价（优惠价）
    public String desc;  // String	vip相关
    public int is_keep_pay; // Int	是否连续包月 0 非连包  1 连续包月
    /**
     * A plain boolean, so it defaults to false when not set.
     */
    public boolean selected; // true, 被选中, false: 未被选中




}
