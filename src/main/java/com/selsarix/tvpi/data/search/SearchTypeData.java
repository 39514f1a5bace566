/*
 * One search category pair; in the sample, class_name and search_type hold equal strings.
 */
package com.selsarix.tvpi.data.search;

import java.io.Serializable;

/**
 * {"class_name":"电影","search_type":"电影"}
 */
public class SearchTypeData implements Serializable {

    /**
     * {"class_name":"电影","search_type":"电影"}
     */

    public String class_name;
    public String search_type;
}
