/*
 * Banner layout settings: direction and ratio strings plus four integer fields.
 */
package com.selsarix.tvpi.data.operationAd;

public class OperationBannerLayoutModelParams {

    public String direct;
    public String ratio;
    public int interval; //时间间隔
    public int autoscroll; //是否自动滚动
    public int loop; //是否循环
    public int show_title;
}
