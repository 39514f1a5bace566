/*
 * Describes one channel entry with its id, its icon, its name and the program now airing.
 */
package com.selsarix.tvpi.data.tvstation;

public class Station {
    public int tvst_id; //"频道id",
    public String station_poster; //"小图标",
    public String tvst_name; //"频道名称",
    public String now_program_name; //"当前播放节目的名称"
}
