package com.selsarix.tvpi.data.category;

import java.io.Serializable;

/**
 * A long video (film or series) in a list: title, poster, the source's sign (youku, iqiyi, ...),
 * the router link of its detail page and the layout of its container.
 */
public class LongVideoListModel implements Serializable {
    public String third_album_id;
    public String album_title;
    public String album_subtitle;
    public String video_poster;
    public String source;
    public String source_sign;
    public String score;
    public String router;
    public MultiTypeEnum container_type;
}
