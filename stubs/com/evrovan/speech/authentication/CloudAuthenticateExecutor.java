// Stand-in for the Sogou speech SDK's licence module (com.evrovan.speech.authentication, not served): only the members the app's
// AuthenticationManager uses: runs the licence request off the calling thread and reports the answer to the listener.
package com.evrovan.speech.authentication;

public class CloudAuthenticateExecutor {
    private final ICloudAuthenticationProcess process;

    public CloudAuthenticateExecutor(ICloudAuthenticationProcess process) {
        this.process = process;
    }

    /** 0 when the request was started (the answer comes to the listener), negative when it could not be. */
    public int getAuthenticateRes(final ICloudAuthenticationListener listener, final CloudAuthenticationQuery query) {
        if (listener == null || query == null) {
            return -1;
        }
        Thread thread = new Thread(() -> {
            CloudAuthenticationResponse r = process.process(query);
            if (r.success) {
                listener.onSuccess(query, r.statusCode, r.content);
            } else {
                listener.onFailure(query, r.statusCode, r.errorCode, r.exception);
            }
        }, "CloudAuthenticate");
        thread.setDaemon(true);
        thread.start();
        return 0;
    }
}
