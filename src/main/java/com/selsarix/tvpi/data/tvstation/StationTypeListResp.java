/*
 * Wraps a numeric code and message text around the list of StationType categories.
 */
package com.selsarix.tvpi.data.tvstation;

import java.util.List;

public class StationTypeListResp {
    public int code;
    public String msg;
    public List<StationType> data;
}
