package com.wellaren.videocall.data;

/**
 * Minimum version codes that may take part in a call, per client type (ApiService.getVersionConfig).
 */
public class VersionConfigData {
    public int mobile_android;
    public int mobile_ios;
    public int tv;

    @Override
    public String toString() {
        return "VersionConfigData{mobile_android=" + mobile_android + ", mobile_ios=" + mobile_ios + ", tv=" + tv + "}";
    }
}
