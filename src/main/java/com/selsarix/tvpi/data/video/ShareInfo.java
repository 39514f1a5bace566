/*
 * Holds the title, thumbnail, link and text content used for sharing.
 */
package com.selsarix.tvpi.data.video;

public class ShareInfo {

    public String title;
    public String thumbnail;
    public String url;
    public String content;
}
