/*
 * Plain holder for an error code and error message, both kept as strings with no checks.
 */
package com.sf.ipcamera.upgrade;

public class ErrorInfo2 {
    private String errorCode;
    private String errorMsg;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
