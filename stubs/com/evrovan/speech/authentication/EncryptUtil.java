// Stand-in for the Sogou speech SDK's licence module (com.evrovan.speech.authentication, not served): only the members the app's
// AuthenticationManager/CloudAuthenticationProtocol use. The SDK's cipher is not served: this stand-in only wraps the
// bytes in Base64 both ways (the licence server stand-in refuses every request, so no answer is ever decrypted for real).
package com.evrovan.speech.authentication;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class EncryptUtil {
    private EncryptUtil() {
    }

    public static String encrypt(byte[] plain, boolean base64) {
        return Base64.getEncoder().encodeToString(plain);
    }

    public static String decrypt(byte[] content, boolean base64) {
        return new String(Base64.getDecoder().decode(new String(content, StandardCharsets.UTF_8).trim()), StandardCharsets.UTF_8);
    }
}
