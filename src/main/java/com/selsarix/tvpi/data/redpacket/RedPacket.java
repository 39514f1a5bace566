/*
 * One red-packet record: who, when, type and coin amount.
 */
package com.selsarix.tvpi.data.redpacket;

public class RedPacket {

    /**
     * {"avatar":"","insert_tick":1535007288000,"mobile":"","redpack_type":4,"coin":4,"address":""}
     */

    public String avatar;
    /**
     * A long because the sample value 1535007288000 exceeds the int range.
     */
    public long insert_tick;
    public String mobile;
    public int redpack_type;
    public int coin;
    public String address;
}
