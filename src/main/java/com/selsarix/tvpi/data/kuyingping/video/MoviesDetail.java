/*
 * Joins one VideoData with a collection marker kept as a string rather than a boolean.
 */
package com.selsarix.tvpi.data.kuyingping.video;

public class MoviesDetail {
    public VideoData videoData;
    public String isCollectionMovie;
}
