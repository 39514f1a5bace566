/*
 * One long-video search hit with its detail and its episode list.
 */
package com.selsarix.tvpi.data.search;

import com.selsarix.tvpi.library.data.longVideo.Episode;
import com.selsarix.tvpi.library.data.longVideo.LongVideoDetail;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of this item also needs LongVideoDetail and each Episode to be Serializable.
 */
public class LongVideoSearchResultItem implements Serializable {

    public String play_length;
    public String router;
    public String video_poster;
    public String video_title;
    public int video_id;
    public LongVideoDetail video_detail;
    public List<Episode> episodes_list;
}
