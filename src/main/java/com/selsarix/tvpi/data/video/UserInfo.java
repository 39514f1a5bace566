package com.selsarix.tvpi.data.video;

import java.io.Serializable;

/**
 * Serializable; mixes anchor fields such as showUserId, slogan and gender with plain user fields.
 */
public class UserInfo implements Serializable {
    public int showUserId;          // showUserId	Int	主播用户的id
    public String avatar;           //  avatar	String	头像地址
    public String userDesc;         //userDesc	String	用户签名
    public int fanNum;              //fanNum	Int	粉丝数量
    /**
     * userId is a String while showUserId is an int; they are separate ids.
     */
    public String userId;           //userId	String	用户id
    public int releaseVideoNum;     //releaseVideoNum	Int	发布视频数量
    public String nick_name;        //nick_name	String	昵称
    public int followState;         //followState	Int	关注状态 0：未关注。1：已关注

    public String slogan;          // slogan	String	主播签名
    public String birthday;        // birthday	String	主播生日
    public String idcard;          // idcard	String	主播身份id
    /**
     * Gender codes start at 1, so an unset 0 matches none of them.
     */
    public int gender;             // gender	Int	主播性别（1：男；2：女；3：未知）

    public String userAvatar;// userAvatar	String	图片地址
    public String userName;// userName	String	用户名

    /**
     * Not transient, so accessToken is serialized with the rest of the object.
     */
    public String accessToken; //调用第三方接口时需要添加到cookie中


}
