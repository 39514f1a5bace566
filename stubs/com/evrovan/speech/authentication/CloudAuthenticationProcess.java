// Stand-in for the Sogou speech SDK's licence module (com.evrovan.speech.authentication, not served): only the members the app's
// AuthenticationManager builds: asks the protocol up to retryTimes times and keeps the first success (else the last answer).
package com.evrovan.speech.authentication;

public class CloudAuthenticationProcess implements ICloudAuthenticationProcess {
    private final ICloudAuthenticationProtocol protocol;
    private final int retryTimes;

    public CloudAuthenticationProcess(ICloudAuthenticationProtocol protocol, int retryTimes) {
        this.protocol = protocol;
        this.retryTimes = Math.max(1, retryTimes);
    }

    @Override
    public CloudAuthenticationResponse process(CloudAuthenticationQuery query) {
        CloudAuthenticationResponse response = null;
        for (int i = 0; i < retryTimes; i++) {
            response = protocol.cloudAuthenticate(query);
            if (response.success) {
                break;
            }
        }
        return response;
    }
}
