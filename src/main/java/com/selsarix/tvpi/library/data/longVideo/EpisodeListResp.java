package com.selsarix.tvpi.library.data.longVideo;

import java.util.List;

/**
 * 集数列表响应类
 */
public class EpisodeListResp {
    public int code; // 错误码
    public String msg;  // 错误消息
    /**
     * has_more is an int, not a boolean. An unset value reads as 0.
     */
    public int has_more;  // 是否有更多
    public int total_episodes; // 总集数
    public List<Episode> data;  // 集数列表
}
