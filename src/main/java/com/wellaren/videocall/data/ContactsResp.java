package com.wellaren.videocall.data;

import java.io.Serializable;

/**
 * One contact as the backend returns it (getContactsList, isFriend, addContacts). Passed between
 * pages as the "contactsResp" extra. rlsFlag: 0 request pending, 1/3 friend, 2 hidden.
 */
public class ContactsResp implements Serializable {
    public String yxRegisterCode;
    public String yxOpenId;
    public String yxAvatar;
    public String friendRemark;
    /** "mobile", "pad" or "tv". */
    public String yxRegisterType;
    /** "0" means 6 members, other numbers as given (see MemberConverter.getSupportChannel). */
    public String channelSize;
    /** JSON {type, version, regid} (see VersionLevelManager.UserInfoExtData). */
    public String extData;
    public String friendIsRegister;
    public long yxAccountId;
    public long friendYxAccountId;
    public int rlsFlag;
    public boolean isSupportHomeCare;
    public boolean supportHomeCare;

    public ContactsResp() {
    }

    @Override
    public String toString() {
        return "ContactsResp{" + yxRegisterCode + ", remark=" + friendRemark + ", type=" + yxRegisterType
                + ", rlsFlag=" + rlsFlag + ", accountId=" + yxAccountId + "}";
    }
}
