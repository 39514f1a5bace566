// Stand-in for the Agora RTM 1.x SDK (cloud messaging, not served): only the members this app calls; clients talk through RtmRelay on this machine.
package io.agora.rtm;

public class ErrorInfo {
    private final int errorCode;
    private final String errorDescription;

    public ErrorInfo(int errorCode, String errorDescription) {
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    @Override
    public String toString() {
        return "errorCode: " + errorCode + ", errorDescription: " + errorDescription;
    }
}
