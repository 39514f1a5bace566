// Stand-in for the Agora RTM 1.x SDK (cloud messaging, not served): only the members this app calls; clients talk through RtmRelay on this machine.
package io.agora.rtm;

public interface ResultCallback<T> {
    void onSuccess(T result);

    void onFailure(ErrorInfo errorInfo);
}
