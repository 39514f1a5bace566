// Stand-in for the Tuya smart-camera / home SDK (not served): only the members this app calls; answers come from a local stand-in cloud (TuyaStandInCloud), no network.
package com.tuya.smart.android.user.bean;

public class User {
    private String uid;
    private String nickName;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
