// Stand-in for the Sogou speech SDK's licence module (com.evrovan.speech.authentication, not served): only the members the app's
// CloudAuthenticationProtocol implements: one request to the licence server.
package com.evrovan.speech.authentication;

public interface ICloudAuthenticationProtocol {
    CloudAuthenticationResponse cloudAuthenticate(CloudAuthenticationQuery query);
}
