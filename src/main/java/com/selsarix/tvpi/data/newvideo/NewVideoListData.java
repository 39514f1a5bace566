/*
 * Named, typed container holding a list of NewVideo items.
 */
package com.selsarix.tvpi.data.newvideo;

import java.util.List;

public class NewVideoListData {

    public String container_name;
    public int container_type;
    public List<NewVideo> item;
}
