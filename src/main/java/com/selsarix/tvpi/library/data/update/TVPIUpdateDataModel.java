/*
 * Plain field holder for one upgrade package: app key, version name and code, APK URL, size,
 * checksum, remarks, status and id.
 */
package com.selsarix.tvpi.library.data.update;

/**
 * @desc : tvpi的版本升级类
 */
public class TVPIUpdateDataModel {

    public String appkey;
    public String version;
    public int version_code;
    public String apk_url;
    public int apk_filesize;
    /**
     * apk校验码
     */
    public String apk_checksum;
    public String upgrade_remark;
    public int status;
    public int id;
}
