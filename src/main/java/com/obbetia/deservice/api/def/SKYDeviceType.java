/*
 * Maps device type strings, read either from a Device or passed in directly, to small integer
 * category codes, and maps the same strings to Chinese display labels. Both getDeviceType
 * overloads run the same comparison chain, so a new type string must be added to both to keep them
 * in agreement. getChineseType also depends on SRTDEVersion.isNewVersion(), which changes both the
 * label chosen and which strings are recognised.
 */
package com.obbetia.deservice.api.def;

import com.selsarix.delib.deservice.data.Device;
import com.obbetia.deservice.SRTDEVersion;

public class SKYDeviceType {
    /**
     * Integer codes returned by getDeviceType; several strings share LINUX_TYPE or
     * ANDROID_TV_TYPE, so a code cannot be mapped back to a single string.
     */
    public static final int TV_TYPE = 0;
    public static final int DONGLE_TYPE = 1;
    public static final int LINUX_TYPE = 2;
    public static final int DONGLE_TV_TYPE = 3;
    public static final int ANDROID_TV_TYPE = 4;

    /**
     * Type strings compared against Device.getType(); matching is case-sensitive except for
     * Android_TV.
     */
    public static final String DONGLE = "skycast";
    public static final String DONGLE_TV = "skydgtv";
    public static final String LINUX_TV = "linuxTV";
    public static final String LINUX_OLD_TV = "skytv";
    public static final String Android_TV = "androidTV";
    public static final String Android_FREE_TV = "androidTVFree";
    public static final String TVPI_TV = "TVPiTV";
    public static final String THIRDPARTY_TV = "thirdPartTV";
    public static final String SELSARIX_5_0 = "AndroidTVNew";

    public static int getDeviceType(Device dev){
        // Starts as TV_TYPE (0), so a null device or an unrecognised string such as "foo" yields
        // TV_TYPE.
        int type = 0;
        if ( dev != null ) {
            // dev.getType() is called without its own null check, so a device whose type is null
            // throws NullPointerException here.
            if ( dev.getType().equals(DONGLE) ) {
                type = SKYDeviceType.DONGLE_TYPE;
            } else if ( dev.getType().equals(DONGLE_TV) ) {
                type = SKYDeviceType.DONGLE_TV_TYPE;
            } else if ( dev.getType().equalsIgnoreCase(Android_TV) ) {
                type = SKYDeviceType.ANDROID_TV_TYPE;

            } else if ( dev.getType().equals(LINUX_TV) ) {
                type = SKYDeviceType.LINUX_TYPE;
            } else if ( dev.getType().equals(LINUX_OLD_TV) ) {
                type = SKYDeviceType.LINUX_TYPE;
            } else if ( dev.getType().equals(THIRDPARTY_TV) ) {
                type = SKYDeviceType.LINUX_TYPE;
            }else if ( dev.getType().equals(TVPI_TV) ) {
                type =  SKYDeviceType.ANDROID_TV_TYPE;
            } else if ( dev.getType().equals(SELSARIX_5_0) ) {
                type = SKYDeviceType.ANDROID_TV_TYPE;
            }
        }
        return type;
    }
    /**
     * Same chain as the Device overload, applied to a raw string; for example "thirdPartTV" gives
     * LINUX_TYPE and null gives TV_TYPE.
     */
    public static int getDeviceType(String TYPE){
        int type = 0;
        if ( TYPE != null ) {
            if ( TYPE.equals(DONGLE) ) {
                type = SKYDeviceType.DONGLE_TYPE;
            } else if ( TYPE.equals(DONGLE_TV) ) {
                type = SKYDeviceType.DONGLE_TV_TYPE;
            } else if ( TYPE.equalsIgnoreCase(Android_TV) ) {
                type = SKYDeviceType.ANDROID_TV_TYPE;

            } else if ( TYPE.equals(LINUX_TV) ) {
                type = SKYDeviceType.LINUX_TYPE;
            } else if ( TYPE.equals(LINUX_OLD_TV) ) {
                type = SKYDeviceType.LINUX_TYPE;
            } else if ( TYPE.equals(THIRDPARTY_TV) ) {
                type = SKYDeviceType.LINUX_TYPE;
            }else if ( TYPE.equals(TVPI_TV) ) {
                type =  SKYDeviceType.ANDROID_TV_TYPE;
            } else if ( TYPE.equals(SELSARIX_5_0) ) {
                type = SKYDeviceType.ANDROID_TV_TYPE;
            }
        }
        return type;
    }

    public static String getChineseType(String type) {
        // Unrecognised strings fall through every branch and are returned unchanged as their own
        // label.
        String retValue = type;
        if ( type == null ) {
            retValue = "设备有误";
        } else {
            // In the old version every type except "skycast" (any case) is rewritten to
            // "androidTV", so for example "linuxTV" gets the old Android TV label.
            if ( SRTDEVersion.isNewVersion() == false && (!type.equalsIgnoreCase("skycast")) ) {
                type = "androidTV";
            }

            if ( type.equalsIgnoreCase("skycast") ) {
                retValue = "酷开影棒";
            } else if ( type.equalsIgnoreCase("skydgtv") ) {
                retValue = "A系列";
            } else if ( type.equalsIgnoreCase("androidTV") ) {
                // In the old version this branch is reached by every non-skycast type, and it
                // picks the old-version label.
                retValue = SRTDEVersion.isNewVersion() ? "安卓电视" : "老DE安卓电视";
            } else if ( type.equalsIgnoreCase("linuxTV") ) {
                retValue = "LINUX电视";
            } else if ( type.equalsIgnoreCase("skytv") ) {
                retValue = "LINUX老款电视";
            } else if ( type.equalsIgnoreCase("thirdPartTV") ) {
                retValue = "第三方设备";
            } else if ( type.equalsIgnoreCase("TVPiTV") ) {
                retValue = "电视派TV版";
            } else if ( type.equalsIgnoreCase("AndroidTVNew") ) {
                retValue = "酷开5.0";
            }
        }
        return retValue;
    }
}
