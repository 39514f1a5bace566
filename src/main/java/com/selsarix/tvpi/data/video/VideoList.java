/*
 * Pairs a list of Video entries with the Page metadata that describes them.
 */
package com.selsarix.tvpi.data.video;

import java.util.List;

public class VideoList {
    public List<Video> list;//推荐的视频列表
    public Page pager;
}
