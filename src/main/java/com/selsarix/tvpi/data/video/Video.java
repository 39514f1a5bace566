package com.selsarix.tvpi.data.video;

import java.io.Serializable;

/**
 * Serializable with no transient fields, so every field below is written when serialized.
 */
public class Video implements Serializable {
    public String shareUrl;      //	shareUrl	String	分享网址
    public String videoName;     //	videoName	String	视频名称
    public String videoLabel;    //	videoLabel	String	视频标签
    public String videoDesc;     //	videoDesc   String	视频简介
    public String videoUrl;      //	videoUrl String	视频播放地址
    /**
     * treadState, approvalState and collectState use 1 and -1; the unset default 0 is neither
     * state.
     */
    public int treadState;       //	treadState  Int	踩操作状态。1：踩,-1：取消踩
    /**
     * videoType codes start at 1, so the default 0 matches no listed source.
     */
    public int videoType;        //videoType   1云视频 2腾讯视频 3爱奇艺视频
    public String videoPoster;      //videoPoster	String	视频图片
    public int videoId;       //	videoId Int	视频id
    public int videoLenth;       // videoLenth Int	视频长度
    public boolean isSelected;

    public String userAvatar;    //userAvatar	String	头像地址
    public String userDesc;      // userDesc	String	用户签名
    public String userName;      // userName	String	用户昵称
    public String userId;        //  userId	String	用户Id
    public int approvalState;    // approvalState  Int	点赞操作状态。1：赞,-1：取消赞
    public int collectState;     //collectState	Int	收藏操作状态。1：收藏,-1：取消收藏

    //短视频
    public String episodesId;      //episodesId	String	剧集id
    public String episodesName; //episodesName	String	剧集名称
    public int approvalTimes;   //	approvalTimes	Int	点赞数量
    public int commentTimes;    //    commentTimes	Int	评论数量
    public String episodesPoster; //	episodesPoster	String	剧集图片
    public String videoSource;   //    videoSource	String	视频
    public int allEpisodes;  //    allEpisodes	Int	剧集总数
    public int episodesNowUpdate;  //		episodesNowUpdate Int	当前更新集数
    public String releaseTime;    //    releaseTime	String	发布时间
    public int reserveDate;    //	reserveDate	Int	预约时间
    public boolean reserveState;    //	reserveState	Boolean	预约状态  true:已预约  false未预约
    public int show_type;    //	show_type	类型，1：发现主播，2：关注主播，3：猜你喜欢

    public int treadTimes;       //treadTimes	Int	踩视频数量
    /**
     * playTimes is a String, unlike the int counters around it, so parse it before arithmetic.
     */
    public String playTimes;        //		playTimes A [String]	播放量
    public String releaseArea;         //	releaseArea	String	发行地区
    /**
     * classifyId is a String here but an int in VideoClass, so convert before comparing.
     */
    public String classifyId;        //		classifyId	String	所属短视频分类，对应VideoClassListVO的classifyId
    public int fanNum;          //		fanNum	Int	粉丝数量
    public String lastPlayDate;        //		lastPlayDate	String	上次播放时间

    public String director; //	director	String	导演
    public String actor;    //	actor   String	演员
    public String description;    //	description	String	描述
    public String router;    //	router	书籍跳转地址
    /**
     * lastUpdateDate is a long while reserveDate is an int; convert before mixing them.
     */
    public long lastUpdateDate;    //	lastUpdateDate	Long	book更新时间
    public String thirdId;  //thirdId	String	第三方视频或者短视频的id

}
