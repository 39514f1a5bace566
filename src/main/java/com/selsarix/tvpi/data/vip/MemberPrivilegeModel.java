package com.selsarix.tvpi.data.vip;

/**
 * is_vip uses 1 for member and 0 otherwise; endtime is an int timestamp.
 */
public class MemberPrivilegeModel {
    public String source_sign; // vip来源标识
    public String source_name;  //来源名称
    public String appcode;  //来源appcode
    public int source_id;   //来源id
    public String vip_logo; //当前来源会员的logo
    public int is_vip;      //会员：1  非会员：0
    public int endtime;     //Int	会员到期时间（时间戳）
}
