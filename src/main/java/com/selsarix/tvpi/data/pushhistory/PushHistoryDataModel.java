/*
 * Push history split into two VideoInfo lists by age.
 */
package com.selsarix.tvpi.data.pushhistory;

import com.selsarix.tvpi.library.data.report.VideoInfo;

import java.util.List;

public class PushHistoryDataModel {
    public List<VideoInfo> movies_within_serven_days;// 7日内数据
    public List<VideoInfo> movies_over_serven_days;// 7日外数据
}
