/*
 * Wraps the list of search categories as SearchTypeData entries with code and msg; unlike the
 * other list replies, it has no has_more field.
 */
package com.selsarix.tvpi.data.search;

import java.util.List;

/**
 * {"data":[{"class_name":"电影","search_type":"电影"},{"class_name":"卡通","search_type":"卡通"},{"class_name":"体育","search_type":"体育"},{"class_name":"电视剧","search_type":"电视剧"},{"class_name":"综艺","search_type":"综艺"},{"class_name":"微视","search_type":"微视"}],"code":200,"msg":"success"}
 */
public class SearchTypeResp {

    /**
     * data : [{"class_name":"电影","search_type":"电影"},{"class_name":"卡通","search_type":"卡通"},{"class_name":"体育","search_type":"体育"},{"class_name":"电视剧","search_type":"电视剧"},{"class_name":"综艺","search_type":"综艺"},{"class_name":"微视","search_type":"微视"}]
     * code : 200
     * msg : success
     */

    public int code;
    public String msg;
    /**
     * The sample lists six categories, each with matching class_name and search_type.
     */
    public List<SearchTypeData> data;
}
