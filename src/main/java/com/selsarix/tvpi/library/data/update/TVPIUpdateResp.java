/*
 * Update-check reply carrying a code, message, upgrade flag, version code and TVPIUpdateDataModel
 * payload.
 */
package com.selsarix.tvpi.library.data.update;

/**
 * @desc : tvpi的更新响应类
 */

public class TVPIUpdateResp {

    public int code;
    public String msg;
    public int is_upgrade;
    public int version_code;
    public TVPIUpdateDataModel data;

}
