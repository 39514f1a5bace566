/*
 * One short-video search hit with title, poster, router and a container type.
 */
package com.selsarix.tvpi.data.search;

import com.selsarix.tvpi.data.category.MultiTypeEnum;

import java.io.Serializable;

public class VideoSearchResultItem implements Serializable {

    /**
     * Text, not a number; the sample sends "9".
     */
    public String play_length;
    public String router;
    public String video_poster;
    public String video_title;
    public int video_id;
    public MultiTypeEnum container_type;

}
