/*
 * Wraps a numeric code and message text around a single PackageImageDataModel payload.
 */
package com.selsarix.tvpi.data.vip;

public class PackageImagesResp {
    public int code;
    public String msg;
    public PackageImageDataModel data;
}
