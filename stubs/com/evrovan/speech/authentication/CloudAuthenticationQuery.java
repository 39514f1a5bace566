// Stand-in for the Sogou speech SDK's licence module (com.evrovan.speech.authentication, not served): only the members the app's
// AuthenticationManager/CloudAuthenticationProtocol use: what the licence request names.
package com.evrovan.speech.authentication;

public class CloudAuthenticationQuery {
    private final String appid;
    private final String imeiNo;
    private final String packageName;

    public CloudAuthenticationQuery(String appid, String imeiNo, String packageName) {
        this.appid = appid;
        this.imeiNo = imeiNo;
        this.packageName = packageName;
    }

    public String getAppid() {
        return appid;
    }

    public String getImeiNo() {
        return imeiNo;
    }

    public String getPackageName() {
        return packageName;
    }
}
