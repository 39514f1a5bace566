/*
 * Holds the videos for one row of LongVideo2ColumnViewBinder, which reads the first entry without
 * a check.
 */
package com.selsarix.tvpi.module.category.widget;

import com.selsarix.tvpi.data.category.LongVideoListModel;

import java.util.List;

public class LongVideo2ColumnData {

    public List<LongVideoListModel> videos;

    public LongVideo2ColumnData(List<LongVideoListModel> videos) {
        this.videos = videos;
    }

}
