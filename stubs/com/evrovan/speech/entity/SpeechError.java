// Stand-in for the Sogou on-phone speech SDK (com.evrovan.speech, not served: native engines and a speech cloud):
// an error the engine reports to its listener.
package com.evrovan.speech.entity;

public class SpeechError {
    public final int errorCode;
    public final String errorMsg;

    public SpeechError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return "SpeechError{" + errorCode + ", " + errorMsg + "}";
    }
}
