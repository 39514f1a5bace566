/*
 * Holds a device user's session token and nested third-party account details: tokens, profile,
 * timestamp and expiry state.
 */
package com.selsarix.tvpi.data.user;

public class DeviceUserInfo {
    public String token;/*not login is null*/
    public DeviceThirdUserInfo thirdInfo;
    /**
     * Declared static, so it can be created without an outer DeviceUserInfo instance.
     */
    public static class DeviceThirdUserInfo {
        public String accessToken;
        public String externalFlag;
        public String face;
        public String nick;
        public String openId;
        public String refreshToken;
        public long timestamp;
        public String isExpired;
        public boolean login;
    }
}
