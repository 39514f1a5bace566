/*
 * Wraps a numeric code and message text around a single LiveDetail payload.
 */
package com.selsarix.tvpi.data.tvstation;

public class LiveDetailResp {
    public int code;
    public String msg;
    public LiveDetail data;
}
