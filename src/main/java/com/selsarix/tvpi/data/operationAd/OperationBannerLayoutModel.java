/*
 * Layout record whose params are kept as one raw string.
 */
package com.selsarix.tvpi.data.operationAd;

public class OperationBannerLayoutModel {

    public int id;
    public int type;
    public String params;
}
