/*
 * Wraps one StaticData object under data, with code and msg.
 */
package com.selsarix.tvpi.data.redpacket;

public class StaticDataResp {

    public int code;
    public StaticData data;
    public String msg;
}
