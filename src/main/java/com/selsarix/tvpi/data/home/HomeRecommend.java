/*
 * Recommendation group with a tag id, title, router and list of long videos.
 */
package com.selsarix.tvpi.data.home;

import com.selsarix.tvpi.data.category.LongVideoListModel;

import java.util.List;

public class HomeRecommend {
    public int tag_id;
    public String title;
    public String router;
    public List<LongVideoListModel> video_list;
}
