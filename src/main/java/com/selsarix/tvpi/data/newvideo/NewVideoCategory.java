/*
 * One category: an integer id and a display name.
 */
package com.selsarix.tvpi.data.newvideo;

public class NewVideoCategory {

    public int category_id;
    public String category_name;
}
