package com.selsarix.tvpi.data.vip;

import java.util.List;

public class MemberProductsDataModel {

    public String source_sign;  //	String	vip来源标识
    /**
     * vip_status has three states; 2 means overdue, so a plain 0/1 check misses it.
     */
    public int vip_status;  // Int	是否是会员 0 非会员，1 会员, 2 欠费（需要重新签约）
    public String vip_name;  // String	会员name
    public int vip_endtime;  // Int	vip到期时间（时间戳）
    public String vip_protocol;  // String	会员协议
    public String tv_source;  // String	签约来源标识
    public List<MemberProductsDataProductsModel> products;         //产品列表
}
