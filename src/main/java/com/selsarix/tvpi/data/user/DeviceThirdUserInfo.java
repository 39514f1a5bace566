/*
 * Public-field holder for a third-party account linked to the device: login state, profile, expiry
 * flag and tokens.
 */
package com.selsarix.tvpi.data.user;

//{
//        "nick": "lastWords",
//        "openId": "123456",
//        "isExpired": 1,
//        "refreshToken": "subtoken2",
//        "timestamp":1514080719
//        }
public class DeviceThirdUserInfo {
    public boolean login;
    public String nick;
    public String face;
    public String openId;
    /**
     * Kept as a String even though the sample above shows a number, so the raw value from the
     * account provider is stored as received.
     */
    public String isExpired; //淘宝返回的，标志是否过期
    public String externalFlag; //定制用户
    public long timestamp;
    public String refreshToken;
    public String accessToken;
}
