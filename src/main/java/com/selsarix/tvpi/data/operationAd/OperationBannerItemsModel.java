/*
 * One banner item: id, title, poster and a routers string.
 */
package com.selsarix.tvpi.data.operationAd;

public class OperationBannerItemsModel {

    public int id;
    public String title;
    public String poster;
    public String routers;
}
