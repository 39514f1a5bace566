/*
 * Envelope carrying a code, a message and a result string together with a list of ArticleData.
 */
package com.selsarix.tvpi.data.kuyingping;

import java.util.List;

public class BannerResp {

    public String message;
    public String result;
    public int code;
    public List<ArticleData> data;

}
