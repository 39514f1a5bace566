/*
 * Carries a draw result: coins won and a red-packet type.
 */
package com.selsarix.tvpi.data.redpacket;

public class Lottery {

    /**
     {"coin":20,"redpack_type":0}
     */

    public int coin;
    public int redpack_type;
}
