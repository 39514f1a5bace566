package com.selsarix.tvpi.data.category;

import java.util.List;

/**
 * The home feed's app row: the TV-app categories in server order.
 */
public class CategoryAppResp {
    public int code;
    public String msg;
    public List<CategoryMainModel> data;
}
