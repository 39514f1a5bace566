/*
 * Envelope with code, message and result around one StreamData page.
 */
package com.selsarix.tvpi.data.kuyingping;

public class StreamResp {
    public String message;
    public String result;
    public int code;
    public StreamData data;


}
