/*
 * Wraps a numeric code and message text around a list of MemberKeepPayListModel entries.
 */
package com.selsarix.tvpi.data.vip;

import java.util.List;

public class MemberKeepPayListResp  {
    public int code;  //服务器返回代码
    public String msg;  //服务器返回信息
    public List<MemberKeepPayListModel> data;      //续费列表数据
}
