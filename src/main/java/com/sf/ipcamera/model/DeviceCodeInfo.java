package com.sf.ipcamera.model;

/** Posted on EventBus by the QR-code page: "#devId" when a camera was activated, with its name. */
public class DeviceCodeInfo {
    private final String code;
    private final String deviceName;

    public DeviceCodeInfo(String code, String deviceName) {
        this.code = code;
        this.deviceName = deviceName;
    }

    public String getCode() {
        return code;
    }

    public String getDeviceName() {
        return deviceName;
    }
}
