package com.selsarix.tvpi.data.recommend;

import java.util.List;

/**
 *  {"code":200,"data":[{"classify_id":"历史明星","classify_name":"﻿3"}],"msg":"success"}
 */
public class ShortVideoClassifyResp {

    /**
     * code : 200
     * data : [{"classify_id":"历史明星","classify_name":"﻿3"}]
     * msg : success
     */

    public int code;
    public String msg;
    public List<ShortVideoClassifyModel> data;
}
