// Stand-in for the Tuya smart-camera / home SDK (not served): only the members this app calls; answers come from a local stand-in cloud (TuyaStandInCloud), no network.
package com.tuya.sdk.home.bean;

import java.util.List;

public class TuyaSecondaryListDataBean {
    private List<Object> relation;

    public List<Object> getRelation() {
        return relation;
    }

    public void setRelation(List<Object> relation) {
        this.relation = relation;
    }
}
