/*
 * Carries one flag telling whether screen capture is supported.
 */
package com.selsarix.tvpi.tvservice.bean;

public class ScreenShort {
    public boolean isSupport;

    public ScreenShort(boolean isSupport) {
        this.isSupport = isSupport;
    }
}
