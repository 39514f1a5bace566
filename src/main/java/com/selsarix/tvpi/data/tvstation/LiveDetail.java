package com.selsarix.tvpi.data.tvstation;

/**
 * The codes start at 1, so an unset 0 matches no listed play_type or try_type.
 */
public class LiveDetail {
    public int program_id; // "节目id"
    public int try_time;  // "试看时间"
    public int try_type;  //"1：全审看，2：部分试看，3”不能试看",
    public String play_url; // "m3u8",
    public String channel_logo; // "频道logo",
    public String program_name;  // "节目名称",
    public String begin_time;    // "开始时间",
    public int play_type;  // "1:可以播放，2：推荐节目10分钟试看，3：请开通VIP，4：请登录",
}
