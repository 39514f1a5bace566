/*
 * Wraps one ArticleDetailData with an integer code and a message.
 */
package com.selsarix.tvpi.data.kuyingping;

public class ArticleDetailResp {

    public String message;
    public int code;
    public ArticleDetailData data;

}
