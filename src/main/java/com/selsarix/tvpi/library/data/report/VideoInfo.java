/*
 * Plain video record holding ids, title, category, poster links and a route; both boolean flags
 * start false.
 */
package com.selsarix.tvpi.library.data.report;

/**
 * @desc : 视频信息类
 */
public class VideoInfo {

    public String title;
    public String category;
    public String video_id;
    public String album_id;
    public String poster_h;
    public String poster_v;
    public String router;
    public String video_type;

    public boolean isSelected = false;
    public boolean isInEditMode = false;
}
