package com.selsarix.tvpi.data.tvstation;

import java.io.Serializable;

/**
 * Flag encodings differ: is_free uses 2 for free, while is_booked and is_play use 1 for yes.
 */
public class Program implements Serializable {
    public int tvp_id; //"节目id",
    public String play_url; //"播放地址",
    public String program_name; //"节目名称",
    public int is_free; // 1非免费，2免费，
    public int is_booked;   //"是否已经预约 0 未预约 1已预约",
    public String begin_time;     //开始时间:10:23
    public int is_play;       //"是否能播放 1 可播放 0 不可播放",
    public int booked_button;           //1:显示可预约按钮  2:预约灰色
}
