package com.obbetia.lafite.service;

/** A TV as the older Lafite remote screens see it: name, address, type. */
public class DeviceInfo {
    private String name;
    private String ip;
    private String type;

    public DeviceInfo() {
    }

    public DeviceInfo(String name, String ip, String type) {
        this.name = name;
        this.ip = ip;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
