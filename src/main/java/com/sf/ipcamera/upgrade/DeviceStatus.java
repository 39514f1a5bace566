/*
 * Pairs a DeviceBean with per-device UI state: an alarm-message flag, reconnect and upgrade flags,
 * and a progress int.
 */
package com.sf.ipcamera.upgrade;

import com.tuya.smart.sdk.bean.DeviceBean;

public class DeviceStatus {
    private DeviceBean deviceBean;
    private boolean alarmMsg;

    private boolean reconnect;

    private boolean upgrade;

    private int progress;

    /**
     * Only the bean and the alarm flag are set here; reconnect and upgrade start false and
     * progress starts at 0.
     */
    public DeviceStatus(DeviceBean deviceBean,boolean alarmMsg){
        this.deviceBean = deviceBean;
        this.alarmMsg = alarmMsg;
    }

    public DeviceBean getDeviceBean() {
        return deviceBean;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * isAlarMsg and setAlarMsg read and write the alarmMsg field.
     */
    public boolean isAlarMsg() {
        return alarmMsg;
    }

    public boolean isReconnect() {
        return reconnect;
    }

    public boolean isUpgrade() {
        return upgrade;
    }

    public void setAlarMsg(boolean alarMsg) {
        this.alarmMsg = alarMsg;
    }

    public void setDeviceBean(DeviceBean deviceBean) {
        this.deviceBean = deviceBean;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setReconnect(boolean reconnect) {
        this.reconnect = reconnect;
    }

    public void setUpgrade(boolean upgrade) {
        this.upgrade = upgrade;
    }
}
