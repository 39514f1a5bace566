package com.selsarix.tvpi.data.category;

import java.util.List;

/**
 * The home feed's category row: the categories in server order.
 */
public class CategoryMainResp {
    public int code;
    public String msg;
    public List<CategoryMainModel> data;
}
