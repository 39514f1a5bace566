/*
 * Response envelope: code and message around a list of ArticleMoviesData.
 */
package com.selsarix.tvpi.data.kuyingping;

import java.util.List;

public class ArticleMoviesResp {

    public String message;
    public int code;
    public List<ArticleMoviesData> data;

}
