// Stand-in for the Tuya smart-camera / home SDK (not served): only the members this app calls; answers come from a local stand-in cloud (TuyaStandInCloud), no network.
package com.tuya.smart.camera.ipccamerasdk.bean;

import java.util.List;

public class MonthDays {
    private List<String> dataDays;

    public List<String> getDataDays() {
        return dataDays;
    }

    public void setDataDays(List<String> dataDays) {
        this.dataDays = dataDays;
    }
}
