/*
 * Wraps a list of search keywords, each a Keyword object holding one string.
 */
package com.selsarix.tvpi.data.search;

import java.util.List;

/**
 * {"data":[{"keyword":"狂飙"},{"keyword":"变身"},{"keyword":"地下城与勇士"},{"keyword":"直播"}],"has_more":0,"code":200,"msg":"success"}
 */
public class KeywordListResp {

    /**
     * data : [{"keyword":"狂飙"},{"keyword":"变身"},{"keyword":"地下城与勇士"},{"keyword":"直播"}]
     * has_more : 0
     * code : 200
     * msg : success
     */

    public int has_more;
    public int code;
    public String msg;
    /**
     * Each entry is an object of the form {"keyword": ...}, not a bare string.
     */
    public List<Keyword> data;
}
