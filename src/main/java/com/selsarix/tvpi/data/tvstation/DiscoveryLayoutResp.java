/*
 * Carries a DiscoveryLayout list like DicoveryExploreLayoutResp does, but with string returnCode
 * and message fields.
 */
package com.selsarix.tvpi.data.tvstation;

import java.util.List;

public class DiscoveryLayoutResp {

    public String message;
    public String returnCode;
    public List<DiscoveryLayout> data;

}
