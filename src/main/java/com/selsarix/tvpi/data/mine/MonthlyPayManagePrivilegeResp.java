/*
 * Envelope with code, msg and a list of url holders.
 */
package com.selsarix.tvpi.data.mine;

import java.util.List;

public class MonthlyPayManagePrivilegeResp {

    public int code;
    public String msg;
    public List<MonthlyPayManagePrivilegesModel> data;

    /**
     * This is a non-static inner class, so Java code must create it through an enclosing response
     * instance.
     */
    public class MonthlyPayManagePrivilegesModel {
        public String url;
    }
}
