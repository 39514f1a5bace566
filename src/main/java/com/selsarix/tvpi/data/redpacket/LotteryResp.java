/*
 * Wraps one Lottery object under data, not a list, with code and msg.
 */
package com.selsarix.tvpi.data.redpacket;

/**
 {"code":200,"data":{"coin":20,"redpack_type":0},"msg":"success"}
 */

public class LotteryResp {

    public int code;
    public Lottery data;
    public String msg;
}
