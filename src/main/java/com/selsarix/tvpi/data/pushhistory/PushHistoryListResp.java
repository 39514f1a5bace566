/*
 * Envelope with code, msg and one PushHistoryDataModel.
 */
package com.selsarix.tvpi.data.pushhistory;

public class PushHistoryListResp {
    public int code;
    public String msg;
    public PushHistoryDataModel data;
}
