/*
 * Serializable full view of one article: its text, cover, counters and status, plus six loosely
 * typed Object fields holding attached lists.
 */
package com.selsarix.tvpi.data.kuyingping;

import java.io.Serializable;

public class ArticleDetailData implements Serializable {

    public int id;
    public String articleTitle;//文章标题
    public String author;//作者
    public String createName;
    public String content;//文章内容
    public String digest;//文章简介
    public String picUrl;//封面地址
    public int status;
    public int type;
    public String createTime;//创建时间
    public String readTime;//阅读时间
    public int collectNum;//收藏数量
    public String isCollectByWxopenid;
    /**
     * Java serialization of an instance succeeds only if whatever objects end up in these Object
     * fields are serializable as well.
     */
    public Object articleMoviesList;//文章挂载的影视
    public Object articleContactList;
    public Object voteList;//问答列表
    public Object readyVoteList;
    public Object voteOptionWrapList;
    public Object commentList;

}
