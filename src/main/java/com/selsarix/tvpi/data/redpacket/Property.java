/*
 * Reads a balance query reply whose totals sit beside code and msg at the top level, not under
 * data.
 */
package com.selsarix.tvpi.data.redpacket;

public class Property {

    public int code;
    public String msg;
    public int total_balance;
    public int total_gold;
    public int total_integral;
//    "code": 200,
//            "msg": "查询成功",
//            "total_balance": 0,
//            "total_gold": 0,
//            "total_integral": 0
}
