/*
 * One image reference: url plus size and style, all held as strings.
 */
package com.selsarix.tvpi.data.kuyingping.video;

public class ImageData {

    public String url;
    public String size;
    public String style;

}
