package com.selsarix.tvpi.data.category;

import java.io.Serializable;

/**
 * One category: its id and name, a picture, the layout of its container and the router link a
 * tap opens.
 */
public class CategoryMainModel implements Serializable {
    public String classify_id;
    public String classify_name;
    public String classify_pic;
    public MultiTypeEnum container_type;
    public String router;
}
