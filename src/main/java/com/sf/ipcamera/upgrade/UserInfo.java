/*
 * Plain holder for an account string and a nickname, both null until their setters run.
 */
package com.sf.ipcamera.upgrade;

public class UserInfo {
    private String account;
    private String nickName;

    public String getAccount() {
        return account;
    }

    public String getNickName() {
        return nickName;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
