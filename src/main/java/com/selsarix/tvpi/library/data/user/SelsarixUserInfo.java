package com.selsarix.tvpi.library.data.user;

import java.io.Serializable;

/**
 * The signed-in account as the user-info endpoint returns it; UserInfoCenter keeps it as JSON.
 * Gender: 1 male, 2 female, anything else not set. Birthday: "yyyy-MM-dd".
 */
public class SelsarixUserInfo implements Serializable {

    public String userId;
    public String open_id;
    public String nick_name;
    public String avatar;
    public int gender;
    public String birthday;
    public String mobile;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNickName(String nickName) {
        this.nick_name = nickName;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /** One extra attribute of the account (key and value), as the old user center lists them. */
    public static class SelsarixUserInfoExternModel implements Serializable {
        public String key;
        public String value;
    }
}
