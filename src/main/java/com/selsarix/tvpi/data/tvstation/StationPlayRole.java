package com.selsarix.tvpi.data.tvstation;

/**
 * play_type shares its 1 to 4 codes with LiveDetail.play_type, so keep both in step.
 */
public class StationPlayRole {
    public int play_type; // "1:可以播放，2：推荐节目10分钟试看，3：请开通VIP，4：请登录",
    public String play_url; // "url",
    public int trywatch_second;       // "试看秒数",
    public int member_status;    // "0非会员 1会员",
    public int free_endtick;    // "剩余免费会员时间秒数",
}
