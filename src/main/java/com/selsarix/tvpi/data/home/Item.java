/*
 * One home container item with a title, poster and router, carrying a long-video list and a
 * short-video list model.
 */
package com.selsarix.tvpi.data.home;

import com.selsarix.tvpi.data.category.LongVideoListModel;
import com.selsarix.tvpi.data.recommend.ShortVideoListModel;

import java.util.List;

public class Item {
    public String title;
    public String poster;
    public String router;
    public List<LongVideoListModel> longvideos;
    public ShortVideoListModel shortvideo;
}
