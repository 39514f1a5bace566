// Stand-in for the Sogou speech SDK's licence module (com.evrovan.speech.authentication, not served): only the members the app's
// CloudAuthenticationProtocol builds: the licence server's answer.
package com.evrovan.speech.authentication;

public class CloudAuthenticationResponse {
    final boolean success;
    final int statusCode;
    final int errorCode;
    final Exception exception;
    final byte[] content;

    public CloudAuthenticationResponse(boolean success, int statusCode, int errorCode, Exception exception, byte[] content) {
        this.success = success;
        this.statusCode = statusCode;
        this.errorCode = errorCode;
        this.exception = exception;
        this.content = content;
    }
}
