/*
 * Paged discovery response: code, message, has_more as an int, and a list of entries.
 */
package com.selsarix.tvpi.data.discovery;

import java.util.List;

public class DiscoveryResp {
    public int code;
    public String msg;
    public int has_more;
    public List<DiscoveryData> data;
}
