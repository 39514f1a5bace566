/*
 * Holds one dislike option, an id with its display name.
 */
package com.selsarix.tvpi.data.recommend;

/**
 {"id":30,"name":"内容质量差"}
 */
public class DislikeChoice {

    /**
     * {"id":30,"name":"内容质量差"}
     */
    public int id;
    public String name;
}
