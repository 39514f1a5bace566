/*
 * Holds a list of OperationBannerDataModel entries as one adapter item; the list is stored as
 * given.
 */
package com.selsarix.tvpi.module.recommend.widget;

import com.selsarix.tvpi.data.operationAd.OperationBannerDataModel;

import java.util.List;

public class OperationBannerListItem {
    public List<OperationBannerDataModel> banners;

    public OperationBannerListItem(List<OperationBannerDataModel> banners) {
        this.banners = banners;
    }
}
