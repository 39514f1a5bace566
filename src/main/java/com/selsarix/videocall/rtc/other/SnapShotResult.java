/*
 * Snapshot outcome codes: one success value followed by three distinct error values.
 */
package com.selsarix.videocall.rtc.other;

public enum SnapShotResult {
    SUCCESS,
    ERROR_OPEN_FAILED,
    ERROR_NO_STREAM,
    ERROR_UNKNOW
}
