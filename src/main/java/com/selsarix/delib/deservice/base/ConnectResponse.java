/*
 * The three outcomes that a device connection attempt reports to its caller.
 */
package com.selsarix.delib.deservice.base;

public enum ConnectResponse {
    CONNECTED,FAILED,REFUSED;
}
