/*
 * One rank-list row holding a user's gold, integral, balance and draw counts.
 */
package com.selsarix.tvpi.data.redpacket;

/**
 {"name":"","avatar":"","gold":1,"integral":0,"mobile":"","today_times":0,"balance":0,"address":""}
 */

public class RedpacketRankList {

    /**
     * {"name":"","avatar":"","gold":1,"integral":0,"mobile":"","today_times":0,"balance":0,"address":""}
     */

    public String avatar;
    public int gold;
    public int integral;
    public String mobile;
    public int today_times;
    public int balance;
    public String address;
    /**
     * Not present in the sample row, and the sample's name key has no field here either.
     */
    public int all_times;
}
