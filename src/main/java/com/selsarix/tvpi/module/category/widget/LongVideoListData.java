/*
 * Holds a list of long-video entries in the public videos field, which the constructor sets.
 */
package com.selsarix.tvpi.module.category.widget;

import com.selsarix.tvpi.data.category.LongVideoListModel;

import java.util.List;

public class LongVideoListData {

    public List<LongVideoListModel> videos;

    public LongVideoListData(List<LongVideoListModel> videos) {
        this.videos = videos;
    }

}
