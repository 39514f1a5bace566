// Stand-in for the Sogou speech SDK's licence module (com.evrovan.speech.authentication, not served): only the members the app's
// AuthenticationManager uses: the file separator of the cached licence's path.
package com.evrovan.speech.authentication;

public interface IAuthenticationSetting {
    String FILE_SEP = java.io.File.separator;
}
