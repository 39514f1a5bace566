/*
 * Wraps one scratch card result, a Scratch object, with code and msg.
 */
package com.selsarix.tvpi.data.redpacket;

public class ScratchResp {

    public int code;
    public String msg;
    public Scratch data;
}
