// Stand-in for the Sogou speech SDK's licence module (com.evrovan.speech.authentication, not served): only the members the app's
// AuthenticationManager holds: the licence request with its retries.
package com.evrovan.speech.authentication;

public interface ICloudAuthenticationProcess {
    CloudAuthenticationResponse process(CloudAuthenticationQuery query);
}
