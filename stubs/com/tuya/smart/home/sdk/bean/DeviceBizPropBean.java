// Stand-in for the Tuya smart-camera / home SDK (not served): only the members this app calls; answers come from a local stand-in cloud (TuyaStandInCloud), no network.
package com.tuya.smart.home.sdk.bean;

public class DeviceBizPropBean {
    private String devId;
    private int otaUpgradeStatus;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public int getOtaUpgradeStatus() {
        return otaUpgradeStatus;
    }

    public void setOtaUpgradeStatus(int otaUpgradeStatus) {
        this.otaUpgradeStatus = otaUpgradeStatus;
    }
}
