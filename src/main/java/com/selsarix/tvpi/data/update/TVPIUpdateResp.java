/*
 * Update check response: status code, message, upgrade flag and the release details.
 */
package com.selsarix.tvpi.data.update;

public class TVPIUpdateResp {

    public int code;
    public String msg;
    public int is_upgrade;
    public TVPIUpdateDataModel data;
}
