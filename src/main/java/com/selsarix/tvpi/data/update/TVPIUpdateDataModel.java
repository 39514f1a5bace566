/*
 * An available app release: version name and code, app key, APK size, checksum, download URL,
 * remark and status.
 */
package com.selsarix.tvpi.data.update;

public class TVPIUpdateDataModel {
    public int id;
    public String version;
    public int version_code;
    public String appkey;
    public int apk_filesize;
    public String apk_checksum;
    public String apk_url;
    public String upgrade_remark;
    public int status;
}
