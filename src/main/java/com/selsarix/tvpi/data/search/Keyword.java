package com.selsarix.tvpi.data.search;

/**
 {"keyword":"狂飙"}
 */
public class Keyword {

    /**
     * {"keyword":"狂飙"}
     */

    public String keyword;
}
