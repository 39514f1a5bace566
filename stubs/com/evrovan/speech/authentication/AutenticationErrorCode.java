// Stand-in for the Sogou speech SDK's licence module (com.evrovan.speech.authentication, not served): only the members the app's
// AuthenticationManager/CloudAuthenticationProtocol use; the error codes they report are literals in those files.
package com.evrovan.speech.authentication;

public interface AutenticationErrorCode {
}
