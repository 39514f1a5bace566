/*
 * One discovery feed entry holding a short-video list model alongside a list of long-video models.
 */
package com.selsarix.tvpi.data.discovery;

import com.selsarix.tvpi.data.category.LongVideoListModel;
import com.selsarix.tvpi.data.recommend.ShortVideoListModel;

import java.util.List;

public class DiscoveryData {
    public ShortVideoListModel shortvideo;
    public List<LongVideoListModel> longvideos;
}
