// Stand-in for the Sogou speech SDK's licence module (com.evrovan.speech.authentication, not served): only the members the app's
// AuthenticationManager implements: the licence server's answer.
package com.evrovan.speech.authentication;

public interface ICloudAuthenticationListener {
    void onSuccess(CloudAuthenticationQuery query, int responseCode, byte[] content);

    void onFailure(CloudAuthenticationQuery query, int responseCode, int errorCode, Throwable ex);
}
