/*
 * Wraps a numeric code and message text around a single StationPlayRole payload.
 */
package com.selsarix.tvpi.data.tvstation;

public class StationPlayRoleResp {
    public int code;
    public String msg;
    public StationPlayRole data;
}
