/*
 * Groups a video's BaseInfo and ShowInfo under snake_case field names.
 */
package com.selsarix.tvpi.data.kuyingping.video;

public class VideoData {

    public BaseInfo base_info;
    public ShowInfo show_info;

}
