// Stand-in for the Tuya smart-camera / home SDK (not served): only the members this app calls; no cloud, calls fail through their callbacks.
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
