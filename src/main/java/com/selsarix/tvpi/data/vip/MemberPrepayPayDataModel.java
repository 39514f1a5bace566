/*
 * Holds the parameters for one prepaid payment: app, partner, prepay id, nonce, timestamp and
 * signature.
 */
package com.selsarix.tvpi.data.vip;

import com.google.gson.annotations.SerializedName;

public class MemberPrepayPayDataModel {
    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    public String sign;
    /**
     * "package" is a Java keyword, so this Gson annotation maps that key to package_pay.
     */
    @SerializedName("package")
    public String package_pay;
}
