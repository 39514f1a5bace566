package com.selsarix.tvpi.data.appstore;

/**
 * One entry of the TV's installed-app list (JSON array items: pkgName, appName, mainActivity,
 * isSystemApp).
 */
public class TvAppModel {
    public String pkgName;
    public String appName;
    public String mainActivity;
    public boolean isSystemApp;
}
