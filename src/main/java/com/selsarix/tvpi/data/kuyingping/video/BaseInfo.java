/*
 * Descriptive fields for one video: three integer segment counters, a trailer flag and text
 * fields.
 */
package com.selsarix.tvpi.data.kuyingping.video;

public class BaseInfo {

    public int updated_segment;
    public int current_segment;
    public String publish_area;
    public int publist_segment;
    /**
     * Score is held as a string, so arithmetic needs a parse first.
     */
    public String score;
    public String title;
    public String source_name;
    public String third_id;
    public String id;
    public String sub_title;
    public boolean is_trailer;
    public String video_tags;
    public String video_type;
    public String publish_date;
    public String source;

}
