// Stand-in for the Baidu ASR demo core (native speech engine and cloud, not served): only the members this app calls; the recogniser is com.selsarix.standin.StandInSpeech.
package com.baidu.aip.asrwakeup3.core.recog;

public class RecogResult {
    private final String origalJson;
    private final String origalResult;
    private final int error;
    private final int subError;
    private final String desc;

    public RecogResult(String origalJson, String origalResult, int error, int subError, String desc) {
        this.origalJson = origalJson;
        this.origalResult = origalResult;
        this.error = error;
        this.subError = subError;
        this.desc = desc;
    }

    public String getOrigalJson() {
        return origalJson;
    }

    public String getOrigalResult() {
        return origalResult;
    }

    public int getError() {
        return error;
    }

    public int getSubError() {
        return subError;
    }

    public String getDesc() {
        return desc;
    }
}
