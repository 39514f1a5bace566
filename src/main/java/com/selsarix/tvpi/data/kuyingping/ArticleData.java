/*
 * Flat, serializable record of one article entry, mixing integer ids, type and period number with
 * text fields for title, author, picture, read time, classification and creation time.
 */
package com.selsarix.tvpi.data.kuyingping;

import java.io.Serializable;

public class ArticleData implements Serializable {
    public int id;
    public int articleId;
    public int articleType;
    public String articleTitle;
    public String articleAuthor;
    public String articlePicUrl;
    public String articleReadTime;
    public String classifyName;
    public String classifyCode;
    public String createTime;
    public int periodsNum;
    public String periodsName;
}
