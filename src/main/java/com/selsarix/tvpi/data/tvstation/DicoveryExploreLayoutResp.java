/*
 * Wraps a numeric code and message text around a list of DiscoveryLayout entries.
 */
package com.selsarix.tvpi.data.tvstation;

import java.util.List;

public class DicoveryExploreLayoutResp {

    public int code;
    public String msg;
    public List<DiscoveryLayout> data;

}
