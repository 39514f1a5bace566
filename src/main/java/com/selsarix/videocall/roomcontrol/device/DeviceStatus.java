/*
 * Lists the three states a device can be in: UNKNOW, OPEN and CLOSE.
 */
package com.selsarix.videocall.roomcontrol.device;

public enum DeviceStatus {
    UNKNOW,OPEN,CLOSE
}
