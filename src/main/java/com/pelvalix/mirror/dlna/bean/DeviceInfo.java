package com.pelvalix.mirror.dlna.bean;

import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.meta.Device;

import java.net.URL;

/**
 * A DLNA renderer as the app shows it: the UPnP device plus what the TV told about itself over
 * the command channel (model, mac, chip, skymid, version, active id). The IP is the host of the
 * device's description URL; the name is its friendly name. Status is the list row's state
 * (2 connected, 4 not connected, other values the adapter's own).
 */
public class DeviceInfo {

    private final Device device;
    private String deviceModel;
    private String deviceMac;
    private String deviceChip;
    private String deviceSkymid;
    private String deviceVersion;
    private String deviceID;
    private int status;

    public DeviceInfo(Device device) {
        this.device = device;
    }

    public Device getDevice() {
        return device;
    }

    public String getDeviceIP() {
        if (device instanceof RemoteDevice) {
            URL url = ((RemoteDevice) device).getIdentity().getDescriptorURL();
            if (url != null) {
                return url.getHost();
            }
        }
        return null;
    }

    public String getName() {
        if (device == null || device.getDetails() == null) {
            return null;
        }
        return device.getDetails().getFriendlyName();
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getDeviceChip() {
        return deviceChip;
    }

    public void setDeviceChip(String deviceChip) {
        this.deviceChip = deviceChip;
    }

    public String getDeviceSkymid() {
        return deviceSkymid;
    }

    public void setDeviceSkymid(String deviceSkymid) {
        this.deviceSkymid = deviceSkymid;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** Two entries are the same TV when they wrap the same UPnP device (same UDN). */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DeviceInfo)) {
            return false;
        }
        DeviceInfo other = (DeviceInfo) o;
        return device != null ? device.equals(other.device) : other.device == null;
    }

    @Override
    public int hashCode() {
        return device != null ? device.hashCode() : 0;
    }

    @Override
    public String toString() {
        return getName() + "@" + getDeviceIP();
    }
}
