package com.obbetia.srtnj.voicestandardsdk.httphandler;

/** One online setting of the voice service: a key and its value (parsed from JSON). */
public class SkyOnlieSettingInfo {
    public String key;
    public String value;

    @Override
    public String toString() {
        return "SkyOnlieSettingInfo{key=" + key + ", value=" + value + "}";
    }
}
