/*
 * Envelope with code, msg and one OperationBannerDataModel.
 */
package com.selsarix.tvpi.data.operationAd;

public class OperationBannerListResp {

    public int code;
    public String msg;
    public OperationBannerDataModel data;
}
