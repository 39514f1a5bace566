package com.selsarix.tvpi.data.recommend;

/**
 classify_id:历史明星
 classify_name :3
 */
public class ShortVideoClassifyModel {

    /**
     * classify_id : 卡通成语
     * classify_name : ﻿12
     */

    public String classify_id;
    public String classify_name;
}
