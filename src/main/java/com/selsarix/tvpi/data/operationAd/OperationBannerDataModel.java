/*
 * One banner container: id, name, a MultiTypeEnum type, its items and a layout.
 */
package com.selsarix.tvpi.data.operationAd;

import com.selsarix.tvpi.data.category.MultiTypeEnum;

import java.util.List;

public class OperationBannerDataModel {

    public int id;
    public String container_name;
    /**
     * Typed as an enum here, unlike the int container_type in NewVideoListData.
     */
    public MultiTypeEnum container_type;
    public List<OperationBannerItemsModel> items;
    public OperationBannerLayoutModel layout;
}
