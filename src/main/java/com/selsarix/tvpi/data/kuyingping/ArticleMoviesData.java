/*
 * Pairs a block of article content with one MoviesDetail entry.
 */
package com.selsarix.tvpi.data.kuyingping;

import com.selsarix.tvpi.data.kuyingping.video.MoviesDetail;

public class ArticleMoviesData {

    public String content;//文章内容
    public MoviesDetail moviesDetail;

}
