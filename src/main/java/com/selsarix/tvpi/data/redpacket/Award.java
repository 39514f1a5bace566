package com.selsarix.tvpi.data.redpacket;

public class Award {

    /**
     "avatar": "",         //头像
     "insert_tick": 1534496280000,  //提交时间
     "mobile": "",         //手机号
     "address": "",        //收货地址
     "award_pic": "",      //奖励图片url
     "award_type": 1,     //奖励类型
     "coin": 5909,         //根據金幣的大小會轉換成不同獎項的值
     "award_speech": "5909"   //讓用戶看到獎品的名字
     */

    public String avatar;
    /**
     * long, because the 13-digit sample ticks exceed the int range.
     */
    public long insert_tick;
    public String mobile;
    public String address;
    public String award_pic;
    public int award_type;
    /**
     * Per the sample notes, the size of coin decides the award. award_speech is the user-facing
     * text, e.g. coin 3 with "3元".
     */
    public int coin;
    public String award_speech;
}
