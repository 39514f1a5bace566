/*
 * Wraps a numeric code and message text around a list of MemberPrivilegeModel entries.
 */
package com.selsarix.tvpi.data.vip;

import java.util.List;

public class MemberPrivilegeResp {
    public int code;
    public String msg;
    public List<MemberPrivilegeModel> data;         //会员权益列表数据
}
