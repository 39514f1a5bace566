// Stand-in for the Tuya smart-camera / home SDK (not served): only the members this app calls; answers come from a local stand-in cloud (TuyaStandInCloud), no network.
package com.tuyasmart.camera.devicecontrol.model;

public class DpNotifyModel {
    public enum ACTION {
        QUERY, PUBLISH, REPORT
    }

    public enum SUB_ACTION {
        NONE
    }
}
