/*
 * Pairs a Device with an int status in a mutable holder; the no-argument constructor leaves the
 * device null and the status 0, and nothing here defines status values.
 */
package com.selsarix.delib.deservice.data;

public class DeviceInfoWithStatus {
    private Device deviceInfo;
    private int status;

    public DeviceInfoWithStatus(Device deviceInfo, int status) {
        this.deviceInfo = deviceInfo;
        this.status = status;
    }

    public DeviceInfoWithStatus(){

    }
    public Device getDeviceInfo() {
        return deviceInfo;
    }

    public int getStatus() {
        return status;
    }

    public void setDeviceInfo(Device deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
