/*
 * Episode list response: status code, message, has-more flag, episode total and the episodes.
 */
package com.selsarix.tvpi.data.longVideo;

import java.util.List;

public class EpisodeListResp {
    public int code;
    public String msg;
    public int has_more;
    public int total_episodes;
    public List<Episode> data;
}
