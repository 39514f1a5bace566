// Stand-in for the Sogou speech SDK's licence module (com.evrovan.speech.authentication, not served): only the members the app's
// AuthenticationManager uses: the licence check's outcome.
package com.evrovan.speech.authentication;

public interface IAuthenticationUserListener {
    void onAuthenticationSucceed();

    void onAuthenticationError(int errorCode, String message);
}
